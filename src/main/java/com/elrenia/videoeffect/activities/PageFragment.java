/*
 * Lists effect videos for the category named by the fragment's "Title" argument. When the view is
 * created it records the paths in the server-video folder, starts a GET to AppUtils.JSON_URL and
 * shows a spinner. On success the response body is only logged; the rows come from the bundled
 * effect.json asset under that title. Each row is marked selected when the file named by the last
 * segment of its video URL exists in the server-video folder, and the list then goes to
 * ServerDataAdapter. On failure a dialog appears whose button finishes the host activity.
 */
package com.elrenia.videoeffect.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.elrenia.videoeffect.R;
import com.elrenia.videoeffect.adapters.ServerDataAdapter;
import com.elrenia.videoeffect.utils.AppUtils;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageFragment extends Fragment {

    /**
     * Assigned at the end of onViewCreated, after the request has started, so both callbacks
     * dismiss it only when it is already set.
     */
    public KProgressHUD hud;
    private RecyclerView recyclerView;
    /**
     * Filled by fetchJsonData and handed to the adapter as the same list object.
     */
    private List<Model> dataList = new ArrayList<>();
    /**
     * Full paths of the entries found by loadExternalServerData.
     */
    private List<String> externalData = new ArrayList<>();
    /**
     * No code in this class assigns it after its initial false, so rows with no local file are
     * unselected.
     */
    private boolean isSelected = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_demo, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The pager may destroy this tab's view and create it again on the same fragment.
        dataList.clear();
        externalData.clear();

        recyclerView = (RecyclerView) view.findViewById(R.id.moreRecyclerView);
        DividerItemDecoration itemDecorator = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(itemDecorator);

        loadExternalServerData();

        // The fragment must be created with an arguments Bundle; its "Title" value chooses which
        // JSON array fills the list.
        Log.e("fr titlr", "===" + getArguments().getString("Title"));

        loadJsonData(getArguments().getString("Title"));

        // Dismissed when the request succeeds or fails; it is cancellable so the user can close it
        // while it runs.
        hud = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

    }

    /**
     * Collects the full path of every entry in the server-video folder; nothing is added when the
     * folder is missing, is a plain file or cannot be listed.
     */
    private void loadExternalServerData() {
        File dir = new File(AppUtils.serverVideos);
        if (dir.exists()) {
            if (dir.isDirectory()) {
                File[] listFile = dir.listFiles();
                // listFiles returns null when the folder cannot be read, so an empty array stands
                // in and the loop runs zero times.
                for (File file : listFile != null ? listFile : new File[0]) {
                    externalData.add(file.toString());
                }
            }
        }
    }


    /**
     * The title is final so the anonymous handler can capture it and pass it on to fetchJsonData
     * once the request succeeds.
     */
    private void loadJsonData(final String title) {
        Log.e("Title", "===" + title);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(AppUtils.JSON_URL, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The spinner is dismissed before the isAdded check so it closes even when the
                // fragment has been detached.
                if (hud != null)
                    hud.dismiss();
                // A detached fragment has no activity, so fetchJsonData could not read assets or
                // build the adapter.
                if (!isAdded())
                    return;
                try {
                    // Java guarantees UTF-8 support, so the catch below is not reached for this
                    // charset.
                    String response = new String(responseBody, "UTF-8");
                    Log.d("jsonData success", response);
                    fetchJsonData(title);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (hud != null)
                    hud.dismiss();
                if (!isAdded())
                    return;
                // Every failure brings up the dialog; a body, when there is one, is logged first.
                try {
                    String response = new String(responseBody, "UTF-8");
                    Log.d("jsonData failure", response);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    // no response body: a lost connection
                }
                // Runs for every failure status, not only timeouts.
                connectionTimedOut();
            }
        });
    }


    /**
     * Sizes the buffer from available(), reads once and decodes the bytes as UTF-8; returns null
     * when the asset cannot be opened or read.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("effect.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    /**
     * Each element of the array under the title must carry, under the keys in
     * AppUtils.JSON_STRINGS, a thumbnail URL string, an int id and a video URL string. A
     * JSONException stops the loop, but the adapter is still set after the catch, so the rows
     * added before the bad element are shown.
     */
    private void fetchJsonData(String title) {

        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset());

            // Throws JSONException when the asset has no array under this title, which leaves the
            // list empty.
            JSONArray m_jArry = obj.getJSONArray(title);

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);

                String thumbUrl = jo_inside.getString(AppUtils.JSON_STRINGS[0]);
                int id = jo_inside.getInt(AppUtils.JSON_STRINGS[1]);
                String videoUrl = jo_inside.getString(AppUtils.JSON_STRINGS[2]);


                Model model = new Model();
                model.setThumbUrl(thumbUrl);
                model.setId(id);
                model.setVideoUrl(videoUrl);
                // Every row starts with the progress label "Open".
                model.setCurrentProgress("Open");
                // For a video URL such as "media/fx/clip.mp4", the last segment "clip.mp4" is
                // looked up as serverVideos + "/clip.mp4".
                String[] srcName = videoUrl.split("/");
                if (new File(AppUtils.serverVideos + "/" + srcName[srcName.length - 1]).exists()) {
                    model.setSelected(true);
                } else {
                    model.setSelected(isSelected);
                }

                dataList.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new adapter replaces any earlier one each time the data loads.
        ServerDataAdapter serverDataAdapter = new ServerDataAdapter(getContext(), dataList);
        recyclerView.setAdapter(serverDataAdapter);
    }


    /**
     * The positive button, whose text is R.string.retry, finishes the host activity; nothing here
     * repeats the request.
     */
    private void connectionTimedOut() {
        new MaterialDialog.Builder(getContext())
                .title(R.string.network_desc)
                .positiveText(R.string.retry)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        getActivity().finish();
                    }
                })
                .show();
    }
}
