package com.elmelia.reader;

/**
 * Holds a title, a subtitle and the book's id and level count, linked to its BookList.
 */
class BookListItem {
    String title;
    String subtitle;
    int bookId;
    int levels;
    final BookList owner;

    BookListItem(BookList bookList) {
        this.owner = bookList;
    }
}
