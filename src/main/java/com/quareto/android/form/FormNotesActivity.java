package com.quareto.android.form;

import android.os.Bundle;

import com.quareto.android.R;

/**
 * Shows the note layout only; no fields are loaded or saved.
 */
public class FormNotesActivity extends NASFormActivity {

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_note);
    }
}
