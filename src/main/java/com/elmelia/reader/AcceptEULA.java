/*
 * Shows the licence agreement screen, with a language choice that starts on English and two
 * buttons whose click handling is delegated to listener objects that receive this activity. The
 * read/agree button's label and colour follow the agreed flag. That flag survives activity
 * recreation through the saved instance state. It is applied in onResume, which runs after any
 * restore. openCentral moves the user on to the main screen.
 */
package com.elmelia.reader;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

public class AcceptEULA extends Activity {

    Button readEulaButton;
    Button exitButton;
    RadioGroup languageGroup;
    boolean agreed = false;

    /**
     * Picks the label and colour from agreed alone: true gives the agree label in green, false
     * gives the read label in black.
     */
    final void updateAgreeButton() {
        if (agreed) {
            readEulaButton.setText(MyApp.resources.getString(R.string.label_agree_eula));
            readEulaButton.setTextColor(Color.GREEN);
        } else {
            readEulaButton.setText(MyApp.resources.getString(R.string.label_read_eula));
            readEulaButton.setTextColor(Color.BLACK);
        }
    }

    final void openCentral() {
        Intent centralAct = new Intent(this, Central.class);
        try {
            startActivity(centralAct);
            // Finishing only after startActivity returns keeps this screen open when the launch
            // throws, so the user sees the error toast here instead.
            finish();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; window features cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.accept_eula);

        readEulaButton = findViewById(R.id.readTC);
        exitButton = findViewById(R.id.exitApp);

        languageGroup = findViewById(R.id.TCLang);
        // Checking English before the listener is attached means this initial selection does not
        // reach AcceptEulaRadioListener.
        languageGroup.check(R.id.TC_eng);
        languageGroup.setOnCheckedChangeListener(new AcceptEulaRadioListener(this));
        // set radio buttons colors
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_checked}  // checked
                },
                new int[]{
                        Color.DKGRAY,
                        Color.rgb(106, 32, 31)
                }
        );
        // Both language buttons share one tint list; the first matching state set wins, so
        // unchecked ones are dark grey and the checked one is the dark red. The layout must
        // declare these views as AppCompatRadioButton or this assignment throws
        // ClassCastException.
        AppCompatRadioButton rb = languageGroup.findViewById(R.id.TC_eng);
        rb.setSupportButtonTintList(colorStateList);
        rb = languageGroup.findViewById(R.id.TC_rus);
        rb.setSupportButtonTintList(colorStateList);

        exitButton.setOnClickListener(new ExitClickListener(this));
        readEulaButton.setOnClickListener(new EulaAcceptClickListener(this));

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // The key must match the one written in onSaveInstanceState.
        agreed = savedInstanceState.getBoolean("m_isAgreeButton");
    }

    @Override
    public void onResume() {
        super.onResume();
        updateAgreeButton();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("m_isAgreeButton", agreed);
    }
}
