% System module: loaded by Environment at start, after built_in/1,2, call/1, true/0, fail/0,
% !/0, is/2, var/1 and novar/1 are registered.

:- built_in(asserta/1, 'nemo.prolog.vm.builtin.db.uf_asserta_1').
:- built_in(assertz/1, 'nemo.prolog.vm.builtin.db.uf_assertz_1').
:- built_in(module_assert/2, 'nemo.prolog.vm.builtin.db.uf_module_assert_2').
:- built_in(retract/1, 'nemo.prolog.vm.builtin.db.uf_retract_1').
:- built_in(is_dynamic_list/1, 'nemo.prolog.vm.builtin.dynamiclist.uf_dynamic_list_1').
:- built_in(dynamic_list/2, 'nemo.prolog.vm.builtin.dynamiclist.uf_dynamic_list_2').
:- built_in(dynamic_list_add/2, 'nemo.prolog.vm.builtin.dynamiclist.uf_dynamic_list_add_2').
:- built_in(dynamic_list_member/2, 'nemo.prolog.vm.builtin.dynamiclist.uf_dynamic_list_member_2').
:- built_in(get_float/2, 'nemo.prolog.vm.builtin.io.uf_get_float_1').
:- built_in(get_input/1, 'nemo.prolog.vm.builtin.io.uf_get_input').
:- built_in(get_int/2, 'nemo.prolog.vm.builtin.io.uf_get_integer_1').
:- built_in(get_long/2, 'nemo.prolog.vm.builtin.io.uf_get_long_1').
:- built_in(get_string/2, 'nemo.prolog.vm.builtin.io.uf_get_string_1').
:- built_in(get_string_from_file/2, 'nemo.prolog.vm.builtin.io.uf_get_strings_from_file_2').
:- built_in(is_input_available/1, 'nemo.prolog.vm.builtin.io.uf_is_input_available').
:- built_in(log/1, 'nemo.prolog.vm.builtin.io.uf_log').
:- built_in(nl/0, 'nemo.prolog.vm.builtin.io.uf_nl_0').
:- built_in(print/1, 'nemo.prolog.vm.builtin.io.uf_print').
:- built_in(println/1, 'nemo.prolog.vm.builtin.io.uf_println').
:- built_in(show_script_window/1, 'nemo.prolog.vm.builtin.io.uf_show_script_window').
:- built_in((>=)/2, 'nemo.prolog.vm.builtin.math.uf_greater_or_equal_then_2').
:- built_in((>)/2, 'nemo.prolog.vm.builtin.math.uf_greater_then_2').
:- built_in((=<)/2, 'nemo.prolog.vm.builtin.math.uf_less_or_equal_then_2').
:- built_in((<)/2, 'nemo.prolog.vm.builtin.math.uf_less_then_2').
:- built_in(random/1, 'nemo.prolog.vm.builtin.math.uf_random_1').
:- built_in(dynamic/1, 'nemo.prolog.vm.builtin.module.uf_dynamic_1').
:- built_in(ensure_loaded/1, 'nemo.prolog.vm.builtin.module.uf_ensure_loaded').
:- built_in(ensure_loaded/2, 'nemo.prolog.vm.builtin.module.uf_ensure_loaded_2').
:- built_in(register_operator_preprocessor/2, 'nemo.prolog.vm.builtin.module.uf_register_operator_preprocessor_2').
:- built_in(source_path/1, 'nemo.prolog.vm.builtin.module.uf_source_path').
:- built_in(sys_prop/2, 'nemo.prolog.vm.builtin.module.uf_sys_prop_2').
:- built_in(compare/3, 'nemo.prolog.vm.builtin.string.uf_compare_3').
:- built_in(compare_ignore_case/3, 'nemo.prolog.vm.builtin.string.uf_compare_ignore_case_3').
:- built_in(ends_with/2, 'nemo.prolog.vm.builtin.string.uf_ends_with_2').
:- built_in(fuzzycompare/3, 'nemo.prolog.vm.builtin.string.uf_fuzzycompare').
:- built_in(starts_with/2, 'nemo.prolog.vm.builtin.string.uf_starts_with_2').
:- built_in(stemmer/2, 'nemo.prolog.vm.builtin.string.uf_stemmer_2').
:- built_in(string/3, 'nemo.prolog.vm.builtin.string.uf_string_3').
:- built_in(string/4, 'nemo.prolog.vm.builtin.string.uf_string_4').
:- built_in(tokenize/2, 'nemo.prolog.vm.builtin.string.uf_tokenize_2').
:- built_in(atom/1, 'nemo.prolog.vm.builtin.struct.uf_atom_1').
:- built_in(compound/1, 'nemo.prolog.vm.builtin.struct.uf_compound_1').
:- built_in(float/1, 'nemo.prolog.vm.builtin.struct.uf_float_1').
:- built_in(integer/1, 'nemo.prolog.vm.builtin.struct.uf_integer_1').
:- built_in(long/1, 'nemo.prolog.vm.builtin.struct.uf_long_1').
:- built_in(get_time/1, 'nemo.prolog.vm.builtin.sys.uf_get_time_1').
:- built_in(tfs_type/2, 'nemo.prolog.vm.builtin.tfs.uf_tfs_get_type_2').
:- built_in(tfs/2, 'nemo.prolog.vm.builtin.tfs.uf_tfs_object_2').
:- built_in((@>)/3, 'nemo.prolog.vm.builtin.tfs.uf_tfs_object_3').
:- built_in((@#)/2, 'nemo.prolog.vm.builtin.tfs.uf_tfs_wrap').
:- built_in(type_system/1, 'nemo.prolog.vm.builtin.tfs.uf_type_system').
:- built_in(type_system/2, 'nemo.prolog.vm.builtin.tfs.uf_type_system_2').
:- built_in(clone/2, 'nemo.prolog.vm.builtin.uf_clone_2').
:- built_in((=)/2, 'nemo.prolog.vm.builtin.uf_equal_2').
:- built_in((@=)/3, 'nemo.prolog.vm.builtin.uf_equal_3').
:- built_in(false/0, 'nemo.prolog.vm.builtin.uf_false').
:- built_in(findall/3, 'nemo.prolog.vm.builtin.uf_findall_3').
:- built_in(findmax/4, 'nemo.prolog.vm.builtin.uf_findmax_4').
:- built_in(findmin/4, 'nemo.prolog.vm.builtin.uf_findmin_4').
:- built_in(freeze/2, 'nemo.prolog.vm.builtin.uf_freeze_2').
:- built_in(freeze_list/2, 'nemo.prolog.vm.builtin.uf_freeze_list_2').
:- built_in((\=)/2, 'nemo.prolog.vm.builtin.uf_notequal_2').
:- built_in(op/3, 'nemo.prolog.vm.builtin.uf_op').
:- built_in((=..)/2, 'nemo.prolog.vm.builtin.uf_struct').
:- built_in(init_wn_engine/1, 'nemo.wn.builtin.uf_init_wn_engine_1').
:- built_in(synset_getByLemma/2, 'nemo.wn.builtin.uf_synset_getByLemma_2').
:- built_in(synset_getById/2, 'nemo.wn.builtin.uf_synset_getById_2').
:- built_in(synset_getId/2, 'nemo.wn.builtin.uf_synset_getSynsetId_2').
:- built_in(synset_getPos/2, 'nemo.wn.builtin.uf_synset_getPos_2').
:- built_in(synset_getSynonym/4, 'nemo.wn.builtin.uf_synset_getSynonym_4').
:- built_in(synset_getPointer/3, 'nemo.wn.builtin.uf_synset_getPointer_3').

% Value @# Object, feature paths and type features name:value, macro calls @Goal.
:- op(700, xfx, @#).
:- op(200, xfy, :).
:- op(200, fy, @).

:- source_path(config).

% Clause bodies compile disjunction and if-then(-else) into calls of these; call/1 of a
% conjunction runs ','/2.
(C -> T ; _) :- call(C), !, call(T).
(C -> _ ; E) :- !, call(E).
(A ; _) :- call(A).
(_ ; B) :- call(B).
(C -> T) :- call(C), !, call(T).
(A , B) :- call(A), call(B).
