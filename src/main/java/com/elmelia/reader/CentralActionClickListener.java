/*
 * Click handler that asks Central to change the current database, whatever view was clicked.
 */
package com.elmelia.reader;

import android.view.View;

class CentralActionClickListener implements View.OnClickListener 
{
	final Central central;

	CentralActionClickListener(Central central) 
	{
		this.central = central;
	}

	public void onClick(View v) 
	{
		central.changeDatabase();
	}
}
