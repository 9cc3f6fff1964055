package com.elmelia.reader;

import android.view.View;

/**
 * The icon acts as search on tab 0 and as help on the others.
 */
class CentralSearchClickListener implements View.OnClickListener 
{
	final Central central;

	CentralSearchClickListener(Central central) 
	{
		this.central = central;
	}

	public void onClick(View v) 
	{
		// Search on the first tab, help on the others
		int active = Central.tabHost.getCurrentTab();
		
		if(active == 0) central.onSearchRequested();
		else central.showHelpDialog();
	}
}
