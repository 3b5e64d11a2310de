watch(X) :- freeze(X, println(got(X))).
