/*
 * Test screen that feeds every edit of its input field to a TestTextWatcher built with this
 * activity. The plain and autofit output views are kept as package fields.
 */
package com.elmelia.reader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

public class TestActivity extends Activity 
{
	TextView outputView, autofitOutputView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		
		outputView = findViewById(R.id.output);
		autofitOutputView = findViewById(R.id.output_autofit);
		final EditText input = findViewById(R.id.input);
		
		input.addTextChangedListener(new TestTextWatcher(this));
	}
}
