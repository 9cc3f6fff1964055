/*
 * Caches one notes row's views, stored as the row's tag for reuse by NoteListAdapter.
 */
package com.elmelia.reader;

import android.widget.ImageView;
import android.widget.TextView;

class NoteRowHolder {
    TextView typeLabel;
    ImageView typeIcon;
    TextView numberLabel;
    TextView commentView;
    TextView scriptureText;
    TextView tagsView;
    TextView dateView;
}
