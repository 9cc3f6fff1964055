package com.elmelia.reader;

import android.view.View;

/**
 * Shows chapter progress anchored to the progress bar, or to the other view when the layout has no
 * bar.
 */
class ProgressBarClickListener implements View.OnClickListener {

    final DisplayText reader;

    ProgressBarClickListener(DisplayText dt) {
        this.reader = dt;
    }

    @Override
    public void onClick(View view) {
        View pb = reader.findViewById(R.id.reading_progressBar);
        if(pb==null) pb = reader.findViewById(R.id.harekrishna);
        reader.showMenu(pb);
    }
}
