greeting(hello).
line('Big cats, 2 dogs!').
