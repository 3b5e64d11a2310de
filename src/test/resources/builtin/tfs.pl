:- type_system([sub(bot, [named, person, city]), sub(city, intro([paris, rome], [country:'TEXT'])),
                sub(named, intro([cyborg], [nick:'TEXT'])),
                sub(person, intro([man, woman, cyborg], [name:'TEXT', home:city]))]).
:- type_system(geo, [sub(bot, [place])]).
bob(P) :- P = @>(man, [name:"bob"]).
wrapped(W) :- W = @#(f(1)).
unwrap(V, W) :- G =.. ['@#', V, W], call(G).
