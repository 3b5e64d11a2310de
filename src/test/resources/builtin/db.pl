:- dynamic(counter/1).
:- module_assert(added(yes), false).
