from_a(1).
rule(A ==> B) :- module_assert(rule_of(A, B), false).
double(X, Y) :- Y is X * 2.
