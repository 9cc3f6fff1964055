/*
 * Opens the linked book's chapter when the related-lectures label is tapped, reaching the reader
 * through the refresher and its task, and only when MyApp.updateChecker.checkFeature returns true
 * for this context.
 */
package com.elmelia.reader;

import android.view.View;

/** handles clicks on the related lectures label */
class RelatedLectureClickListener implements View.OnClickListener {

    final DisplayTextRefresher refresher;

    RelatedLectureClickListener(DisplayTextRefresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public void onClick(View v) {
        if (MyApp.updateChecker.checkFeature(10, refresher.holder.reader.activityContext, true))
            refresher.holder.reader.openChapterFromBook();
    }

}
