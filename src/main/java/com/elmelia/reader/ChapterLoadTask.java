/*
 * Loads one chapter's rows on a background thread and hands them to the chapter screen. The
 * AsyncTask hooks forward to loadChapter, which reads through chapter.db and fills chapter.verses
 * (and chapter.noteBadges with user-note counts). They then forward to finishLoading, which
 * redraws the list, dismisses the progress dialog and toasts any errorMessage. Letters by topic,
 * letter previews and ordinary verses each build their SearchResult entries differently, and an
 * intro entry may be placed first. The task itself keeps only errorMessage; everything else goes
 * into fields of the shared DisplayChapter, which the list reads after onPostExecute.
 */
package com.elmelia.reader;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

class ChapterLoadTask extends AsyncTask {
    final DisplayChapter chapter;
    /**
     * Set only by the outer catch in loadChapter; finishLoading shows it as a toast when it is
     * non-null.
     */
    String errorMessage;

    ChapterLoadTask(DisplayChapter chapter) {
        this.chapter = chapter;
    }

    /**
     * Returns 1 on every path, also after an exception, so failure is reported only through
     * errorMessage. Book "LTR" lists the letters of a topic; otherwise it reads either full texts
     * or verse numbers with previews and builds one SearchResult per cursor row.
     */
    protected Integer loadChapter(Void... params) {
        int maxIntroLength = 500;
        Cursor res = null;
        try {
            if (chapter.bookAbbrev.equals("LTR")) {
                res = chapter.db.queryLettersByTopic(chapter.songId, chapter.chapterNumber);
                // With no letters, chapter.verses is left as it was.
                if (res.moveToFirst()) {
                    // Letters are numbered from 1 in cursor order, so the third row gets number
                    // "3".
                    int counter = 1;
                    chapter.verses = new ArrayList<SearchResult>();
                    do {
                        SearchResult entry = new SearchResult();
                        entry.id = res.getInt(res.getColumnIndex("_id"));
                        entry.recId = res.getString(res.getColumnIndex("rec_id"));
                        entry.chapterNo = res.getInt(res.getColumnIndex("chapter"));
                        entry.service = chapter.buildSubtitle(res);
                        entry.number = String.valueOf(counter);
                        // Removes the "<br>&mdash;" sequence from the head before parsing it as
                        // HTML.
                        entry.text = Html.fromHtml(res.getString(res.getColumnIndex("head")).replace("<br>&mdash;", ""));
                        // Every letter is marked as having a purport, so VerseListAdapter never
                        // adds its no-purport star to it.
                        entry.hasPurport = 1;
                        chapter.verses.add(entry);
                        counter++;
                    } while (res.moveToNext());
                }
                // The letters path returns here, so the note badges and intro entry below are
                // never built for it.
                return 1;
            }

            // & binds tighter than |, so this reads debugMode || (songBook && showAll), with every
            // operand evaluated. The same test picks the text column in the row loop and the
            // rendering in VerseListAdapter, so the three must stay in step.
            if (MyApp.debugMode | chapter.songBook & chapter.showAll) {
                res = chapter.db.queryTextsWithNums(chapter.bookId, chapter.songId, chapter.chapterNumber, chapter.levels);
            } else {
                // Only this branch counts user notes; in the full-text branch noteBadges keeps
                // whatever it held before.
                res = chapter.db.queryTextNumsBySong(chapter.bookId, chapter.songId, chapter.chapterNumber, chapter.levels);

                if (chapter.notesInChapters) {
                    // A reused map is cleared so badges from a previously loaded chapter do not
                    // remain.
                    if (chapter.noteBadges != null) chapter.noteBadges.clear();
                    else chapter.noteBadges = new HashMap<String, CounterBadges>();

                    Cursor usersNotes = MyApp.userData.getTextNoteCounts(chapter.dbType, chapter.language, chapter.bookId, chapter.songId, chapter.chapterNumber, chapter.levels);
                    if (usersNotes.moveToFirst()) {
                        String compareText = "";
                        String currText;

                        CounterBadges stat = null;
                        currText = usersNotes.getString(usersNotes.getColumnIndex("txt_no"));
                        // Consecutive rows with the same txt_no share one CounterBadges, and each
                        // row sets the count for its note type. Rows (12, type 1, 3), (12, type 2,
                        // 1), (13, type 1, 2) give badge "12" with two counts and badge "13" with
                        // one. A txt_no that reappears after another gets a new object that
                        // replaces the earlier map entry.
                        do {
                            // The first row's txt_no was read before the loop; each later row
                            // reads its own here.
                            if (!compareText.equals("")) currText = usersNotes.getString(usersNotes.getColumnIndex("txt_no"));

                            if (!currText.equals(compareText)) {
                                stat = new CounterBadges();
                                chapter.noteBadges.put(currText, stat);
                                compareText = currText;
                            }
                            int type = usersNotes.getInt(usersNotes.getColumnIndex("type"));
                            // value from the column right after "type"
                            int count = usersNotes.getInt(usersNotes.getColumnIndex("type") + 1);

                            if (stat != null) 
                            	stat.setCount(type, count);

                        } while (usersNotes.moveToNext());
                    }
                    // Closed here because the finally block closes only res.
                    usersNotes.close();
                }
            }

            // Emptied before reading the rows so that, when the cursor is empty, the previous
            // chapter's verses are not shown again; when rows exist a new list replaces it below.
            if (chapter.verses != null) {
                chapter.verses.clear();
            }
            if (res.moveToFirst()) {
                chapter.verses = new ArrayList<SearchResult>();

                // The intro entry is added only when levels is not 2 and an intro text exists. It
                // goes in first, which VerseListAdapter relies on when it checks position 0 for
                // isIntro.
                if (chapter.levels != 2 && chapter.chapterIntro != null && chapter.chapterIntro.length() != 0) {
                    SearchResult entry = new SearchResult();
                    // Longer intros are cut to 500 characters plus "...", so a 620-character intro
                    // becomes 503 characters; the cut text is stored back into chapterIntro.
                    if (chapter.chapterIntro.length() > maxIntroLength)
                        chapter.chapterIntro = chapter.chapterIntro.substring(0, maxIntroLength) + "...";
                    entry.text = Html.fromHtml(chapter.chapterIntro);
                    entry.number = MyApp.resources.getString(R.string.text_chapter_summary);
                    entry.recId = "-1";
                    entry.isIntro = true;
                    chapter.verses.add(entry);
                }

                do {
                    SearchResult entry = new SearchResult();
                    entry.id = res.getInt(res.getColumnIndex("_id"));
                    entry.recId = "-1";
                    // LTRS previews hold three fields separated by "@": text, subtitle, number,
                    // e.g. "Dear friend@Letter to X@7". A preview with fewer than three parts
                    // throws and ends the whole load through the outer catch.
                    if (chapter.bookAbbrev.equals("LTRS")) {
                        String preview = res.getString(res.getColumnIndex("preview"));
                        String[] previewParts = preview.split("@");
                        entry.text = previewParts[0];
                        entry.service = previewParts[1];
                        try {
                            // Only for the "eng" database is the service2 count appended, and not
                            // when it is "0" or empty: "5" turns "Subtitle" into "Subtitle, 5
                            // topics". Any exception here is swallowed and the plain subtitle
                            // stays.
                            if (chapter.db.language.equals("eng")) {
                                String additionalInfo = res.getString(res.getColumnIndex("service2"));
                                boolean isZero = additionalInfo.equals("0");
                                boolean isEmpty = additionalInfo.equals("");
                                if (!(isZero | isEmpty)) {
                                    entry.service = entry.service + ", " + additionalInfo + " topics";
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        entry.number = previewParts[2];
                        entry.hasPurport = 1;
                    } else {
                        boolean showDiff = false;
                        String fieldName = "preview";
                        // Differences are shown only for BG or BG72 in the "texts" database with
                        // showBgDiffers on; rows whose service1 is "T" or "TP" then take their
                        // text from service2 instead of preview.
                        if ((chapter.bookAbbrev.equals("BG") | chapter.bookAbbrev.equals("BG72"))
                                & chapter.showBgDiffers
                                & chapter.dbType.equals("texts")) {
                            String serviceOption = "";
                            // A failed read leaves serviceOption empty, so the row keeps the
                            // preview column.
                            try {
                                serviceOption = res.getString(res.getColumnIndex("service1"));
                            } catch (Exception ignored) {
                            }
                            boolean isServ1 = serviceOption.equals("T");
                            boolean isServ2 = serviceOption.equals("TP");
                            if (isServ2 | isServ1) {
                                fieldName = "service2";
                                showDiff = true;
                            }
                        }

                        if (MyApp.debugMode | chapter.songBook & chapter.showAll) {
                            entry.text = Html.fromHtml(res.getString(res.getColumnIndex(chapter.showAllColumn)));
                        } else {
                            entry.text = res.getString(res.getColumnIndex(fieldName));
                        }

                        // In debug mode a text under 4 characters is replaced by a placeholder.
                        if (entry.text.length() < 4 & MyApp.debugMode) {
                            entry.text = "No sanskrit";
                        }

                        // <chg> markers become bold italic tags before the text is parsed as HTML.
                        if (showDiff) {
                            entry.text = Html.fromHtml(entry.text.toString().replace("<chg>", "<b><i>").replace("</chg>", "</i></b>"));
                        }

                        entry.chapterNo = res.getInt(res.getColumnIndex("ch_no"));
                        entry.number = res.getString(res.getColumnIndex("txt_no"));
                        
                        entry.seqNo = 0;
                        // Both optional columns are read only when textnums has them and verse
                        // sequence numbers are shown; otherwise they stay 0, which
                        // VerseListAdapter treats as no label.
                        if (chapter.db.hasTableColumn("textnums", "text_seq_no") && chapter.showVerseSeqNumber) {
                        	entry.seqNo = res.getLong(res.getColumnIndex("text_seq_no"));
                        }
                        entry.textOffset = 0;
                        if (chapter.db.hasTableColumn("textnums", "text_offset") && chapter.showVerseSeqNumber) {
                        	entry.textOffset = res.getLong(res.getColumnIndex("text_offset"));
                        }
                        entry.service = chapter.buildSubtitle(res);
                        entry.hasPurport = res.getInt(res.getColumnIndex("haspurport"));
                    }

                    chapter.verses.add(entry);

                } while (res.moveToNext());
            }
        } catch (Exception e) {
            // Entries built before the failure stay in verses, and finishLoading shows this
            // message.
            errorMessage = "Error33: " + e.getMessage();
            e.printStackTrace();
        } finally {
            // res is null when the failure came before any query returned.
            if (res != null) res.close();
        }

        return 1;
    }

    /**
     * Runs on the UI thread after loading, in this order: redraw the list, drop the progress
     * dialog, then report an error if there was one.
     */
    protected void finishLoading(Integer result) {
        super.onPostExecute(result);
        chapter.refreshList();
        chapter.progressDialog.dismiss();
        if (errorMessage != null)
            Toast.makeText(chapter.getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Arguments passed to execute are ignored.
        return loadChapter();
    }

    @Override
    protected void onPostExecute(Object result) {
        finishLoading((Integer) result); 
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
