/*
 * Writes a small file into APP_FOLDER and opens the share screen with its path. The screen must
 * show the file name. Share must start a chooser that wraps an ACTION_SEND of video/mp4 with a
 * read grant and a content URI that resolves, through the content resolver, back to the same
 * bytes.
 */
package com.elrenia.videoeffect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.elrenia.videoeffect.R;
import com.elrenia.videoeffect.TestSupport;
import com.elrenia.videoeffect.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class VideosharekitTest {

    @Test
    public void shareSendsAContentUriThatResolvesToTheFile() throws Exception {
        // Storage is cleared first, so the file written next is the only one in the folder.
        TestSupport.clearStorage();
        File video = new File(AppUtils.APP_FOLDER, "flame1700000000.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write("rendered".getBytes());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Videosharekit.class).putExtra("filepath", video.getPath());
        Videosharekit activity = Robolectric.buildActivity(Videosharekit.class, intent).setup().get();
        assertEquals(video.getName(), ((TextView) activity.findViewById(R.id.share_file_name)).getText().toString());

        activity.findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        // Without the read grant, the app that receives the intent could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Reading back through the resolver proves the URI maps to this file, not just that it has
        // the content scheme.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals("rendered", new String(in.readAllBytes()));
        }
    }
}
