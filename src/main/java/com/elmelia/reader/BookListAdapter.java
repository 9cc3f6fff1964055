/*
 * getView fills a recycled row when the list passes one, or inflates a new one, from the item at
 * that position. Sizes are read from the owning BookList on each call, so a changed textSize shows
 * as rows are redrawn.
 */
package com.elmelia.reader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Book rows: the title and, below it, the bookmark label, which is hidden when the book has none.
 * Both use the list's text size from owner.textSize.
 */
class BookListAdapter extends ArrayAdapter<BookListItem> {
    final BookList owner;

    BookListAdapter(BookList bookList, Context context, int rowLayout, List<BookListItem> items) {
        super(context, rowLayout, items);
        owner = bookList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = owner.getLayoutInflater().inflate(R.layout.booklist_row, parent, false);
        }
        BookListItem item = getItem(position);
        TextView titleView = row.findViewById(R.id.book_title);
        titleView.setText(item.title);
        titleView.setTextSize(owner.textSize);
        TextView subtitleView = row.findViewById(R.id.book_subtitle);
        // A null and an empty subtitle both count as no bookmark.
        boolean hasSubtitle = item.subtitle != null && !item.subtitle.equals("");
        subtitleView.setText(hasSubtitle ? item.subtitle : "");
        // The label is two thirds of the title size; e.g. 18 gives 12.
        subtitleView.setTextSize(2 * owner.textSize / 3);
        // GONE lets the row shrink to the title alone. Visibility is set on every call because a
        // recycled row may come from a book that had a label.
        subtitleView.setVisibility(hasSubtitle ? View.VISIBLE : View.GONE);
        return row;
    }
}
