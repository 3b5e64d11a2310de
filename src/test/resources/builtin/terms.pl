pair(f(a, B, B)).
merged(M) :- M = @=(f(a, _), f(_, b)).
