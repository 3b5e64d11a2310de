:- type_system([sub(bot, [person, city]), sub(city, [paris, rome]),
                sub(person, intro([man, woman], [name:'TEXT', home:city]))]).
:- type_system(geo, [sub(bot, [place])]).
bob(P) :- P = @>(man, [name:"bob"]).
wrapped(W) :- W = @#(f(1)).
unwrap(V, W) :- G =.. ['@#', V, W], call(G).
