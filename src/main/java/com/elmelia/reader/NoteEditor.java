/*
 * Lets the user write or edit a note and returns the text to the caller as an activity result.
 * onCreate reads the action, the list index, the note and text ids, and the book type and language
 * from the extras. It sets up buttons for cancel, opening the text, moving to the end, saving and
 * OK. OK is handled in onClick, which packs the comment, the question flag (unless that box is
 * hidden) and the index, then finishes. When the action is 2, the existing comment is loaded for
 * editing.
 */
package com.elmelia.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class NoteEditor extends Activity implements View.OnClickListener{


    /**
     * Extra keys shared with the caller that reads the result.
     */
    static String questionExtra="ThisIsQuestion";
    static String commentExtra="Comment";
    /**
     * A value of 1 hides the question checkbox row, and onClick then leaves out the question
     * extra.
     */
    private int hideQuestionBox = 0;
    private int action, index;
    EditText editText;
    private CheckBox questionCheckBox;
    long noteId=0;
    long textId=0;
    Database bookSource;
    String dbLang;
    String dbType;
    Context context;

    @Override
    public void onClick(View v) {
        Intent output = new Intent();
        String text = editText.getText().toString();
        output.putExtra(commentExtra, text);
        
        // The check matches onCreate, where the checkbox is looked up only when it is not hidden,
        // so questionCheckBox is set whenever it is used here.
        if(hideQuestionBox!=1){
            output.putExtra(questionExtra,questionCheckBox.isChecked());
        }
        
        output.putExtra("PARAM_INDEX", index); 

        if (v.getId()== R.id.button_OK)
        {
            setResult(RESULT_OK, output);
        }
        else if (v.getId()== R.id.button_CANCEL)
        {
            setResult(RESULT_CANCELED, output);
        }

        // A view that is neither OK nor CANCEL sets no result, so the caller receives
        // RESULT_CANCELED by default.
        finish();
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            Bundle extra = getIntent().getExtras();
            action = extra.getInt("NOTEEDIT_ACTION");
        
            index = extra.getInt("NOTEEDIT_INDEX"); 

            hideQuestionBox = extra.getInt("NOTEEDIT_HIDE_CHBOX");

            noteId = extra.getLong("NOTEEDIT_NOTEID");
            textId = extra.getLong("NOTEEDIT_TEXTID");
            context=this;
            dbType =  extra.getString("DBTYPE");
            dbLang = extra.getString("DBLANG");
            // The book source is looked up before the layout so the open-text button can be hidden
            // when no database matches.
            this.bookSource=MyApp.dataManager.findDatabase(dbType, dbLang);
            setContentView(R.layout.noteedit);
            
            TextView titleText=findViewById(R.id.title_bar);
            String titlebar=extra.getString("NOTEEDIT_TITLEBAR");
            if (titlebar!=null) titleText.setText(titlebar);

            if(hideQuestionBox==1){
                View questionRow=findViewById(R.id.ChBox_Row);
                questionRow.setVisibility(View.GONE);
            }

            editText = findViewById(R.id.edit_text);
            Button cancelButton = findViewById(R.id.button_CANCEL);
            cancelButton.setOnClickListener(new CloseClickListener(this));

            Button openTextButton = findViewById(R.id.button_openText);
    	    // The button is hidden without a book source or a text id, but it still gets its
    	    // listener.
    	    if ((this.bookSource==null)||(textId==0)){
            	openTextButton.setVisibility(View.GONE);
            }
            openTextButton.setOnClickListener(new OpenDisplayClickListener(this));

            Button cursorEndButton = findViewById(R.id.button_down);
            cursorEndButton.setOnClickListener(new CursorEndClickListener(this));

            Button saveButton = findViewById(R.id.button_save);
            // A note id of 0 disables save.
            if (noteId==0){
            	saveButton.setEnabled(false);
            }
            saveButton.setOnClickListener(new SaveNoteClickListener(this));
            
            if(hideQuestionBox!=1){
                questionCheckBox = findViewById(R.id.ChBox_isQuestion); 
                questionCheckBox.setText(MyApp.resources.getString( R.string.text_checkbox_question));
                questionCheckBox.setChecked(false);
            }
            Button okbutton = findViewById(R.id.button_OK);
            okbutton.setOnClickListener(this);

            // Keeps the soft keyboard shown when the editor opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            setTitle(extra.getString("NOTEEDIT_TITLE"));
            // Only action 2 preloads the existing comment; any other action starts with an empty
            // field.
            if (action == 2 ) {
                String comment = extra.getString("NOTEEDIT_COMMENT");
                editText.setText(comment);
            }
        }catch (Exception e){
    		Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();	
    		e.printStackTrace();
    	}
    }

}
