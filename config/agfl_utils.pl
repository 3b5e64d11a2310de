% Runtime predicates called by the clauses compiled from AGFL grammars and lexicons.
% The input is a list of word strings, as tokenize/2 gives. A prefix that matched only the start
% of a word leaves the rest of that word at the front of the input, marked by a leading "-" (just
% "-" when the prefix was the whole word). Each terminal's transduct is its text.

% agfl_string(S, In, Out, Tr): one whole token, or a lone "-".
agfl_string(S, [S|Out], Out, S).

% agfl_prefix(P, In, Out, Tr): the token starts with P.
agfl_prefix(P, [W|Out], [M|Out], P) :- string(W, P, Rest), string(M, "-", Rest).

% agfl_postfix(S, In, Out, Tr): the marked rest "-S".
agfl_postfix(S, [M|Out], Out, S) :- string(M, "-", S).

% agfl_opt_call(Call, In, Out, Tr): Call, or nothing with the empty transduct.
agfl_opt_call(Call, _, _, _) :- call(Call).
agfl_opt_call(_, In, In, []).

% agfl_or_list(Value, Alternatives): Value unifies with one of the ;-chained alternatives.
% The chain is tested with compound/1 because its items are feature terms that must not be
% unified with a ;/2 pattern.
agfl_or_list(V, Alts) :- compound(Alts), !, Alts = (A ; B), agfl_or_alt(V, A, B).
agfl_or_list(V, V).

agfl_or_alt(V, A, _) :- V = A.
agfl_or_alt(V, _, B) :- agfl_or_list(V, B).
