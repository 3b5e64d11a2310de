price(pen, 3).
price(book, 12).
price(cup, 3).
price(lamp, 30).
