collect(D) :- dynamic_list([a, b], D), dynamic_list_add(D, c).
