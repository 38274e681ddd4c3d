/*
 * Robolectric check that ListAdapter gives one row per drawable id and binds the drawable at that
 * position into the row's image.
 */
package com.elrenia.videoeffect.GpuFilter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.LinearLayout;

import com.elrenia.videoeffect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListAdapterTest {

    @Test
    public void oneRowPerDrawableShowingIt() {
        Application app = RuntimeEnvironment.getApplication();
        int[] drawables = {R.drawable.flame, R.drawable.snow};
        ListAdapter adapter = new ListAdapter(app, drawables);
        assertEquals(2, adapter.getItemCount());
        // The parent is a bare LinearLayout and the view type is 0. Binding position 1 must show
        // the second id, snow, which the shadow reports as the resource the drawable was created
        // from.
        ListAdapter.MyViewHolder row = adapter.onCreateViewHolder(new LinearLayout(app), 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals(R.drawable.snow, shadowOf(row.image.getDrawable()).getCreatedFromResId());
    }
}
