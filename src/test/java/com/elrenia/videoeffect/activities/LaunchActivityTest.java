/*
 * Checks the launch screen's navigation in one run. Each of its two buttons must start the
 * expected activity, and the studio activity built from the captured intent must show its title.
 * Back must then finish only the studio, so the launch screen stays open beneath it.
 */
package com.elrenia.videoeffect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elrenia.videoeffect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void buttonsOpenRecordAndMyStudioAndBackReturnsHome() {
        LaunchActivity home = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        home.findViewById(R.id.btn_record).performClick();
        assertEquals(VideoRecordActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.btn_my_studio).performClick();
        // getNextStartedActivity removes the intent it returns, so this call sees the studio
        // intent, not the record intent taken just before.
        Intent studioIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(MyStudioActivity.class.getName(), studioIntent.getComponent().getClassName());
        MyStudioActivity studio = Robolectric.buildActivity(MyStudioActivity.class, studioIntent).setup().get();
        // The title is read as the first child of the content view, so this check relies on the
        // studio layout putting that TextView first.
        TextView title = (TextView) ((android.view.ViewGroup) studio.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(studio.getString(R.string.my_studio), title.getText().toString());

        studio.onBackPressed();
        assertTrue(studio.isFinishing());
        assertFalse(home.isFinishing());
    }
}
