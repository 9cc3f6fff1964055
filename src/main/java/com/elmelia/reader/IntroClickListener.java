package com.elmelia.reader;

import android.view.View;

/**
 * Opens the intro screen's quick menu on tap.
 */
class IntroClickListener implements View.OnClickListener {
	final DisplayIntro intro;
	
	IntroClickListener(DisplayIntro intr) {
		intro = intr;
	}

    @Override
    public void onClick(View arg0) {
        intro.showQuickMenu();
    }
};
