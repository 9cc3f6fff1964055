/*
 * Click handler that asks Central to change the language, whatever view was clicked.
 */
package com.elmelia.reader;

import android.view.View;

class CentralLanguageClickListener implements View.OnClickListener 
{
	final Central central;

	CentralLanguageClickListener(Central central) 
	{
		this.central = central;
	}

	public void onClick(View v) 
	{
		central.changeLanguage();
	}
}
