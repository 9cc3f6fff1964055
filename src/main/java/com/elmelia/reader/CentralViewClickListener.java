/*
 * Click handler that opens Central's tab menu anchored on its tab strip.
 */
package com.elmelia.reader;

import android.view.View;

class CentralViewClickListener implements View.OnClickListener 
{
	final Central central;

	CentralViewClickListener(Central central) 
	{
		this.central = central;
	}

	public void onClick(View v) 
	{
		central.showTabMenu(central.tabStrip);
	}
}
