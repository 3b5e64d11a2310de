show :- print(hello), print(f(1)), nl, println(done).
member(X, [X|_]).
member(X, [_|T]) :- member(X, T).
