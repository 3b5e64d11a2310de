from_b(2).
