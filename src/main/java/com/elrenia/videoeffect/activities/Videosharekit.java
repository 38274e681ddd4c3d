/*
 * Shows the name of the file given in the "filepath" extra. On the share button it offers that
 * file to other apps through a chooser, as a content URI from the FileProvider whose authority is
 * the package name plus ".provider". Read permission on the URI travels with the intent.
 */
package com.elrenia.videoeffect.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.elrenia.videoeffect.R;

import java.io.File;

/**
 * Shares the rendered video in the "filepath" extra.
 */
public class Videosharekit extends AppCompatActivity implements View.OnClickListener {

    private File videoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videosharekit);
        // The "filepath" extra must be present; new File(null) throws a NullPointerException.
        videoFile = new File(getIntent().getStringExtra("filepath"));
        ((TextView) findViewById(R.id.share_file_name)).setText(videoFile.getName());
        findViewById(R.id.share_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", videoFile);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/mp4");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this flag the receiving app could not open the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, getString(R.string.share)));
    }
}
