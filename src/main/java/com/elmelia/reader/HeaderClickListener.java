package com.elmelia.reader;

import android.view.View;

/**
 * Shows the reader's menu anchored to the progress bar, or to the other view when the layout has no
 * bar.
 */
class HeaderClickListener implements View.OnClickListener {

    final DisplayText reader;

    HeaderClickListener(DisplayText dt) {
        this.reader = dt;
    }

    @Override
    public void onClick(View view) {
        View anchor = reader.findViewById(R.id.reading_progressBar);
        // Layouts without the progress bar anchor the menu to harekrishna. If neither view exists,
        // showMenu gets null.
        if(anchor==null) anchor = reader.findViewById(R.id.harekrishna);
        reader.showMenu(anchor);
    }
}
