/*
 * Shows the activity_input_edit_temp layout and adds no behavior of its own.
 */
package com.telradex.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telradex.R;

public class InputEditTempActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_edit_temp);
    }
}
