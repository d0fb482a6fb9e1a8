package com.alderia.android.speechtotext;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;

import com.alderia.android.speechtotextlite.R;

/**
 * Class that provides the note editor screen. It shows the "text" extra in an editable field and
 * hands the edited text back, with the "key" it was given, when the user leaves by back or up.
 */
public class NoteEditorActivity extends AppCompatActivity {

    EditText noteText;
    String noteKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_editor);

        // Build the custom action bar and display the back arrow.
        Toolbar myToolBar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(myToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Show the note's body for editing.
        Intent intent = getIntent();
        noteKey = intent.getStringExtra("key");
        noteText = (EditText) findViewById(R.id.note_text);
        noteText.setText(intent.getStringExtra("text"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            returnResult();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Method for returning to the previous screen upon back button press.
    @Override
    public void onBackPressed() {
        returnResult();
    }

    // Hands the key and the edited text back to the calling screen.
    private void returnResult() {
        Intent data = new Intent();
        data.putExtra("key", noteKey);
        data.putExtra("text", noteText.getText().toString());
        setResult(RESULT_OK, data);
        finish();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
}
