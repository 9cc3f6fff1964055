/*
 * Any click on the view it is attached to opens the intro screen's quick menu.
 */
package com.elmelia.reader;

import android.view.View;

class IntroClickListener implements View.OnClickListener {
	final DisplayIntro intro;
	
	IntroClickListener(DisplayIntro intro) {
		this.intro = intro;
	}

    @Override
    public void onClick(View v) {
        intro.showQuickMenu();
    }
};
