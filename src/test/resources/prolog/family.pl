% facts and rules for the core tests
parent(tom, bob).
parent(tom, liz).
parent(bob, ann).
grandparent(X, Z) :- parent(X, Y), parent(Y, Z).

max(X, Y, Z) :- (X >= Y -> Z = X ; Z = Y).
sign(X, S) :- X < 0, !, S = neg.
sign(_, pos).
either(X) :- (X = a ; X = b).
first_child(P, C) :- call(parent(P, C)), !.
differ(X, Y) :- X \= Y.

broken(X :- .
after_error(yes).

:- op(700, xfx, ===).
same(a === b).

age(tom, 60).
:- dynamic(age/2).
age(bob, 35).
