:- dynamic(counter/1).
counter(5).
:- module_assert(added(yes), false).
