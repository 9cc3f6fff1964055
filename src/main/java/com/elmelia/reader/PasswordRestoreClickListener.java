/*
 * Handles the OK button of a password prompt. Only text equal to a fixed string restores the notes
 * database from a named backup file, and a restore failure is shown as a long toast. Any other
 * text shows Central's incorrect-key message.
 */
package com.elmelia.reader;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class PasswordRestoreClickListener implements DialogInterface.OnClickListener 
{
	final Central central;
	final EditText input;

	PasswordRestoreClickListener(Central central, EditText input) 
	{
		this.central = central;
		this.input = input;
	}

	public void onClick(DialogInterface dialog, int which) 
	{
		String val = input.getText().toString();
		if(val.equals("RESTORE_PASSWORD")) 
		{
			try
			{
				// Restore the db
				BookList.restoreDatabase("elmelia-reader-notes.db");
			}
			catch(Exception e)
			{
				String msg = "Error15: " + e.getMessage();
				Toast.makeText(central.context, msg, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			// Incorrect password, notify user
			central.showIncorrectKeyMessage();
		}
	}
}
