package com.elmelia.reader;

/**
 * Holds a title, a subtitle and book and chapter indexes, linked to its BookList.
 */
class BookListItem {
    String title;
    String subtitle;
    int bookIndex;
    int chapterIndex;
    final BookList owner;

    BookListItem(BookList bookList) {
        this.owner = bookList;
    }
}
