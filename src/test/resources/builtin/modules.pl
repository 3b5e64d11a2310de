:- source_path('src/test/resources/builtin/lib').
:- op(700, xfx, ==>).
:- ensure_loaded('lib_a.pl').
:- ensure_loaded('lib_b.pl', 'UTF-8').
:- sys_prop(mode, fast).
:- register_operator_preprocessor(==>, rule).
a ==> b.
twice(Y) :- Y = @double(21).
