/*
 * Shows the activity_my_studio layout and has no other behaviour of its own.
 */
package com.elrenia.videoeffect.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elrenia.videoeffect.R;

public class MyStudioActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_studio);
    }
}
