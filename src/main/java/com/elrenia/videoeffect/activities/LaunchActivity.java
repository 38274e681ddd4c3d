/*
 * Home screen with two buttons: one starts the record screen, the other My Studio. Each tap starts
 * a new activity without finishing this one.
 */
package com.elrenia.videoeffect.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.elrenia.videoeffect.R;

/**
 * Home screen: opens the record screen and My Studio.
 */
public class LaunchActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        findViewById(R.id.btn_record).setOnClickListener(this);
        findViewById(R.id.btn_my_studio).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The view id is matched against the two button ids. A click from any other view does
        // nothing, because there is no default case.
        switch (view.getId()) {
            case R.id.btn_record:
                startActivity(new Intent(this, VideoRecordActivity.class));
                break;
            case R.id.btn_my_studio:
                startActivity(new Intent(this, MyStudioActivity.class));
                break;
        }
    }
}
