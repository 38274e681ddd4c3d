package com.elrenia.videoeffect.activities;

import android.support.v7.app.AppCompatActivity;

import com.elrenia.videoeffect.utils.Config;

import java.io.File;

/**
 * Folder and network helpers for the screens that work with video files.
 */
public class FileHandlerActivity extends AppCompatActivity {

    public void createFolder(File folder) {
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * Deletes the folder with all it holds.
     */
    public void deleteFolder(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteFolder(file);
                } else {
                    file.delete();
                }
            }
        }
        folder.delete();
    }

    public boolean isConnectedToInternet() {
        return Config.isNetworkAvailableContex(this);
    }
}
