/*
 * Click handler that calls Central's changeDatabase, the same action CentralActionClickListener
 * runs.
 */
package com.elmelia.reader;

import android.view.View;

class CentralRefreshClickListener implements View.OnClickListener 
{
	final Central central;

	CentralRefreshClickListener(Central central) 
	{
		this.central = central;
	}

	public void onClick(View v) 
	{
		central.changeDatabase();
	}
}
