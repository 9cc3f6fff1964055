/*
 * Builds each row of the notes list from the owner's notes list. A recycled row is reused through
 * the NoteRowHolder stored as its tag, so findViewById runs only when a row is first inflated.
 * Text sizes scale from the owner's textScale. The owner's filter fields (tagId, textId,
 * favShowMode, chapterMode) decide whether the type icon and the tags line appear. Each optional
 * view is set visible or gone on every call, so a recycled row never keeps the previous note's
 * state.
 */
package com.elmelia.reader;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

class NoteListAdapter extends ArrayAdapter {
    final UserNoteList owner;

    NoteListAdapter(UserNoteList userNoteList, Context context, int rowLayout, List list) {
        super(context, rowLayout, list);
        owner = userNoteList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        NoteRowHolder row = null;
        if (convertView == null) {
            rowView = owner.getLayoutInflater().inflate(R.layout.textslist_row_notes, parent, false);
            row = new NoteRowHolder();
            row.typeLabel = rowView.findViewById(R.id.type_entry);
            row.typeIcon = rowView.findViewById(R.id.type_icon);
            row.numberLabel = rowView.findViewById(R.id.number_entry);
            row.commentView = rowView.findViewById(R.id.user_comment);
            row.scriptureText = rowView.findViewById(R.id.gita_text);
            row.tagsView = rowView.findViewById(R.id.tags);
            row.dateView = rowView.findViewById(R.id.date_created);
            rowView.setTag(row);
        } else {
            rowView = convertView;
            row = (NoteRowHolder) convertView.getTag();
        }
        NoteEntry entry = (NoteEntry)owner.notes.get(position);
        row.typeLabel.setText(entry.title);
        // The type icon shows only under a tag, text, fav or chapter filter; a recycled view that
        // hid it shows it again.
        if ((owner.tagId != -1) || (owner.textId != -1) || (owner.favShowMode != -1) || (owner.chapterMode)) {
            row.typeIcon.setImageResource(entry.iconRes);
            row.typeIcon.setVisibility(View.VISIBLE);
        } else {
            row.typeIcon.setVisibility(View.INVISIBLE);
        }
        row.numberLabel.setText(entry.reference);
        // The comment is drawn at 80% and the scripture text at 90% of textScale; a textScale of
        // 21 gives 16.8 and 18.9. The scripture size is lowered again further down when no fav
        // filter is set.
        row.commentView.setTextSize(0.8F * owner.textScale);
        row.scriptureText.setTextSize(0.9F * owner.textScale);
        // The face is applied on every bind, so recycled rows always carry the gt.ttf font for the
        // note text.
        Typeface typeface = Typeface.createFromAsset(this.owner.getAssets(), "gt.ttf");
        row.scriptureText.setTypeface(typeface);
        row.dateView.setText(entry.dateText);
        // Null and empty comments both hide the view. Otherwise the HTML is reduced to plain text
        // with the markup removed and the surrounding whitespace trimmed.
        if (entry.comment != null) {
            if (!entry.comment.equals("")) {
                row.commentView.setText(Html.fromHtml(entry.comment).toString().trim());
                row.commentView.setVisibility(View.VISIBLE);
            } else {
                row.commentView.setVisibility(View.GONE);
            }
        } else {
            row.commentView.setVisibility(View.GONE);
        }
        // Note text follows the same rule as the comment: null or empty hides it, and anything
        // else is shown as trimmed plain text.
        if (entry.noteText != null) {
            if (!entry.noteText.equals("")) {
                row.scriptureText.setText(Html.fromHtml(entry.noteText).toString().trim());
                row.scriptureText.setVisibility(View.VISIBLE);
            } else {
                row.scriptureText.setVisibility(View.GONE);
            }
        } else {
            row.scriptureText.setVisibility(View.GONE);
        }
        // Null or empty tags hide the line, so a recycled row never shows the previous row's tags.
        if (entry.tags != null && owner.tagId == -1) {
            if (!entry.tags.equals("")) {
                row.tagsView.setText(owner.getApplicationContext().getString(R.string.label_Tags) + ": " + entry.tags);
                row.tagsView.setVisibility(View.VISIBLE);
            } else {
                row.tagsView.setVisibility(View.GONE);
            }
            // The size is set only when the line can be shown, at 70% of textScale.
            row.tagsView.setTextSize(0.7F * owner.textScale);
        } else {
            row.tagsView.setVisibility(View.GONE);
        }
        // Without a fav filter the scripture text drops from 90% to 80% of textScale, for example
        // from 18.9 to 16.8 at a scale of 21.
        if (owner.favShowMode == -1) {
            row.scriptureText.setTextSize(0.8F * owner.textScale);
        }
        return rowView;
    }
}
