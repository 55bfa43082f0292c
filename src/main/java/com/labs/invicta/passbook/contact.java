/*
 * Shows the contact screen layout and turns on the action bar's up button so the user can navigate
 * back from it.
 */
package com.labs.invicta.passbook;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

public class contact extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
