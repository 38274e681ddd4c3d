/*
 * Drives the more-effects screen against the local effects server that setUp starts, where each
 * category tab loads a list of two effects. A download must save the video and its thumbnail, turn
 * the row's label to Open, add the effect to the strip of an already open record screen, and give
 * rendered output named after it. Other tests cover a missing video and its retry, a page whose
 * view is made again, an answer that arrives after the screen closed, and a server that is down or
 * fails.
 */
package com.elrenia.videoeffect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alphamovie.lib.AlphaMovieView;
import com.elrenia.videoeffect.R;
import com.elrenia.videoeffect.SplashActivity;
import com.elrenia.videoeffect.TestSupport;
import com.elrenia.videoeffect.utils.AppUtils;
import com.elrenia.videoeffect.utils.Config;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class MoreEffectsActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUpPhone(true);
        TestSupport.startServer();
    }

    /**
     * Finds the fragment for a tab through the pager's adapter and waits until its list shows two
     * rows, since the rows only appear once the server answers; the two-row count matches the test
     * data for every tab used here.
     */
    private static RecyclerView loadedPage(MoreEffectsActivity activity, int tab) throws Exception {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        PageFragment page = (PageFragment) ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(tab);
        final RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.moreRecyclerView);
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        return list;
    }

    /**
     * Reads the text of the TextView with the given id inside a row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The row bound now at that position; a changed row may be bound to a new view.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void downloadedEffectJoinsTheRecordStripAndRendersWithIt() throws Exception {
        // The record screen is built first and kept alive, so the later wait can see its strip
        // grow from the three built-in effects to four without rebuilding it.
        VideoRecordActivity record = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        final RecyclerView strip = (RecyclerView) record.findViewById(R.id.vid_recycler_view);
        MoreEffectsActivity more = Robolectric.buildActivity(MoreEffectsActivity.class).setup().get();

        ViewGroup tabs = (ViewGroup) ((SmartTabLayout) more.findViewById(R.id.viewpagertab)).getChildAt(0);
        // There is one tab for each entry of AppUtils.categories, in that order, so the second tab
        // is Party.
        assertEquals(AppUtils.categories.length, tabs.getChildCount());
        assertEquals("Party", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("Party_confetti", text(loadedPage(more, 1).getChildAt(0), R.id.data_list_text));
        final RecyclerView list = loadedPage(more, 0);
        assertEquals("Love_hearts", text(row(list, 0), R.id.data_list_text));
        // Before any download, the row offers the download icon.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_download).getVisibility());

        row(list, 0).findViewById(R.id.iv_download).performClick();
        final File video = new File(AppUtils.serverVideos, "love_hearts.mp4");
        final File thumb = new File(AppUtils.serverThumbs, "love_hearts.png");
        // One condition covers all effects of the download: both files saved under the server
        // folders, the row label changed to Open, and a fourth child in the record strip.
        TestSupport.waitFor(() -> video.exists() && thumb.exists() && text(row(list, 0), R.id.data_list_download).equals("Open")
                && strip.getChildCount() == 4);
        // The downloaded effect lands at index 3, after the three built-in effects, and it has a
        // thumbnail drawable.
        assertEquals("Love_hearts", text(strip.getChildAt(3), R.id.adapter_text));
        assertTrue(((ImageView) strip.getChildAt(3).findViewById(R.id.adapter_image)).getDrawable() != null);

        // Once the effect is downloaded, tapping its label (now Open) finishes this screen.
        row(list, 0).findViewById(R.id.data_list_download).performClick();
        assertTrue(more.isFinishing());

        TestSupport.tap(strip, 3);
        AlphaMovieView overlay = (AlphaMovieView) record.findViewById(R.id.alpha_video_view);
        // Selecting the new strip entry points the overlay at the downloaded file rather than at a
        // bundled resource.
        assertEquals(video.getPath(), overlay.getVideoUri().getPath());
        TestSupport.recordAndStop(record, new File(AppUtils.TEMP_APP_FOLDER, "capture.mp4"))
                .getActionButton(DialogAction.POSITIVE).performClick();
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent preview = shadowOf(app).getNextStartedActivity();
        // The rendered file is named after the effect's video, lowercase name plus digits.
        assertTrue(new File(preview.getStringExtra("filepath")).getName().matches("love_hearts\\d+\\.mp4"));
    }

    @Test
    public void missingVideoReadsTryAgainWhichRetriesAfterTheRewardedSlot() throws Exception {
        MoreEffectsActivity more = Robolectric.buildActivity(MoreEffectsActivity.class).setup().get();
        final RecyclerView list = loadedPage(more, 0);
        // The adapter's private dataList is reached by reflection to point the first effect at a
        // video the server does not have.
        Field dataList = list.getAdapter().getClass().getDeclaredField("dataList");
        dataList.setAccessible(true);
        ((List<Model>) dataList.get(list.getAdapter())).get(0).setVideoUrl(AppUtils.JSON_URL + "love_missing.mp4");

        row(list, 0).findViewById(R.id.iv_download).performClick();
        // A failed download turns the label to Try again. and leaves no file behind.
        TestSupport.waitFor(() -> text(row(list, 0), R.id.data_list_download).equals("Try again."));
        assertFalse(new File(AppUtils.serverVideos, "love_missing.mp4").exists());

        // These three values set up the retry path this test expects: after the tap, video_ad_1 is
        // stored as true in the same preferences file.
        SplashActivity.adsSatusDone = true;
        Config.rewardStatus = 1;
        more.getSharedPreferences("video_effect_pref", 0).edit().putInt("app_open", 3).apply();
        row(list, 0).findViewById(R.id.data_list_download).performClick();
        assertTrue(more.getSharedPreferences("video_effect_pref", 0).getBoolean("video_ad_1", false));
    }

    @Test
    public void tabShowsEachEffectOnceWhenThePagerMakesItsViewAgain() throws Exception {
        MoreEffectsActivity more = Robolectric.buildActivity(MoreEffectsActivity.class).setup().get();
        loadedPage(more, 0);
        Fragment page = ((FragmentPagerItemAdapter) ((ViewPager) more.findViewById(R.id.viewpager)).getAdapter()).getPage(0);
        // Detaching and re-attaching the fragment makes the pager create its view again. If the
        // fragment appended its loaded list to the new view a second time, the count would read 4
        // instead of 2.
        more.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        more.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        final RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.moreRecyclerView);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /**
     * Stands in for the effects server on its port, answering each request with status once
     * answer opens.
     */
    private static HttpServer serve(final int status, final CountDownLatch answer) throws Exception {
        // TestSupport's server is stopped first so this one can bind the same loopback port, 8089.
        // Backlog 0 lets the system pick its default.
        TestSupport.stopServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8089), 0);
        server.createContext("/", exchange -> {
            try {
                // A latch already at zero answers at once. Otherwise the request hangs until the
                // test counts it down, which lets a test close the screen while the request is
                // still in flight.
                answer.await();
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the handler still answers.
                Thread.currentThread().interrupt();
            }
            // The content length 5 matches the five bytes of "error" written next.
            exchange.sendResponseHeaders(status, 5);
            exchange.getResponseBody().write("error".getBytes());
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void answerAfterTheScreenClosedOnlyTakesDownTheSpinner() throws Exception {
        CountDownLatch closed = new CountDownLatch(1);
        HttpServer server = serve(200, closed);
        try {
            // The screen is taken through its whole lifecycle to destroyed before the latch opens,
            // so the answer can only arrive after it closed.
            Robolectric.buildActivity(MoreEffectsActivity.class).setup().pause().stop().destroy();
            closed.countDown();
            // The only allowed effect of that late answer is that no dialog is left showing.
            TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void serverDownOrFailingShowsTheNetworkDialogWhoseButtonClosesTheScreen() throws Exception {
        // Status 0 means no server at all, so the connection fails; 500 means the server answers
        // with an error. Both must give the same dialogs.
        for (int status : new int[] {0, 500}) {
            HttpServer server = status == 0 ? null : serve(status, new CountDownLatch(0));
            TestSupport.stopServer();
            final MoreEffectsActivity more = Robolectric.buildActivity(MoreEffectsActivity.class).setup().get();
            // one dialog a tab, and no spinner left
            TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MaterialDialog).count() == 2);
            // Every dialog that is not a MaterialDialog, such as a spinner, must be dismissed.
            assertTrue(ShadowDialog.getShownDialogs().stream().allMatch(d -> d instanceof MaterialDialog || !d.isShowing()));
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals(more.getString(R.string.network_desc), dialog.getTitleView().getText().toString());
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            assertTrue(more.isFinishing());
            if (server != null) {
                server.stop(0);
            }
            // Resetting the shadow's dialog list keeps the next pass from counting this pass's
            // dialogs.
            ShadowDialog.reset();
        }
    }
}
