/*
 * Lists downloadable effects from a list of Model objects and downloads one when tapped. Each row
 * shows a thumbnail that Glide loads from the thumb URL with .jpg changed to .png, a name taken
 * from the URL's last segment, and either a download icon or a status text. The model's selected
 * flag and currentProgress string decide which of the two is shown. A tap starts two jobs: a plain
 * thread saves the thumbnail under AppUtils.serverThumbs, and AsyncHttpClient downloads the video,
 * whose callbacks update the model and redraw the row. On success the video is copied into
 * AppUtils.serverVideos and the fileschanged broadcast goes out to the other adapters.
 */
package com.elrenia.videoeffect.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.elrenia.videoeffect.R;
import com.elrenia.videoeffect.activities.Model;
import com.elrenia.videoeffect.activities.MoreEffectsActivity;
import com.elrenia.videoeffect.utils.AppUtils;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class ServerDataAdapter extends RecyclerView.Adapter<ServerDataAdapter.ViewHolder> {

    /**
     * The caller's list; each Model keeps its row's download state across rebinds and recycled
     * views.
     */
    private List<Model> dataList;
    private Context context;
    /**
     * Status strings stored in Model.currentProgress. Checks match DOWNLOADING with contains,
     * while "Open" is compared as a separate literal.
     */
    private String DOWNLOADING = "Downloading...";
    private String DOWNLOAD = "Download";
    private String TRY_AGAIN = "Try again.";
    private int selectedPos = -1;

    public ServerDataAdapter(Context context, List<Model> modelList) {
        this.context = context;
        dataList = modelList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.data_list_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Model dataModel = dataList.get(position);
        Log.e("getThumbUrl", "===" + dataModel.getThumbUrl());
        // For example, ".../fire.jpg" becomes ".../fire.png" and the row shows "Fire"; an empty
        // last segment would throw at substring.
        String thumbUrl = dataModel.getThumbUrl().replace(".jpg", ".png");
        String[] temp = thumbUrl.split("/");
        String name = temp[temp.length - 1].replace(".png", "");
        Glide.with(context)
                .load(thumbUrl)
                .placeholder(R.mipmap.ic_launcher)
                .crossFade()
                .into(holder.videoThumb);

        holder.txtName.setText(name.substring(0, 1).toUpperCase() + name.substring(1));

        // Selected rows show the status text and unselected rows show the icon. A row still
        // downloading shows the text even when unselected, so its progress stays visible;
        // getCurrentProgress must not be null.
        if (dataModel.isSelected()) {
            holder.iv_download.setVisibility(View.GONE);
            holder.txtDownload.setVisibility(View.VISIBLE);
        } else {
            holder.txtDownload.setVisibility(View.GONE);
            holder.iv_download.setVisibility(View.VISIBLE);
        }

        if (dataModel.getCurrentProgress().contains(DOWNLOADING)) {
            if (!dataModel.isSelected()) {
                holder.txtDownload.setVisibility(View.VISIBLE);
                holder.iv_download.setVisibility(View.GONE);
            }
        }

        holder.txtDownload.setText(dataModel.getCurrentProgress());

        holder.txtDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context must be a MoreEffectsActivity, or this cast throws ClassCastException on
                // the first tap.
                MoreEffectsActivity moreEffectsActivity = (MoreEffectsActivity) context;
                // A row reading "Open" hands both URLs to the activity. Any other text shows an
                // ad, then starts a download only when the row is neither selected nor already
                // showing a download in progress.
                if (!holder.txtDownload.getText().equals("Open")) {
                    moreEffectsActivity.showVideoAd();
                    if (!dataModel.isSelected() && !holder.txtDownload.getText().toString().contains(DOWNLOADING)) {
                        selectedPos = holder.getAdapterPosition();
                        Thread mThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The thumbnail is fetched from the original URL, not the .png
                                    // form used for display. Any failure here is dropped, and a
                                    // null bitmap from a failed decode ends in saveToSdCard's
                                    // catch.
                                    URL aURL = new URL(dataModel.getThumbUrl());
                                    URLConnection conn = aURL.openConnection();
                                    Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
                                    saveToSdCard(bitmap, dataModel.getThumbUrl().split("/"));

                                } catch (Exception e) {

                                }
                            }
                        });
                        mThread.start();
                        AsyncHttpClient client = new AsyncHttpClient();

                        // The handler stores the response body in a temporary file it creates.
                        // Each callback redraws the position captured when this row was bound.
                        client.get(dataModel.getVideoUrl(), new FileAsyncHttpResponseHandler(context) {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                                dataModel.setCurrentProgress(TRY_AGAIN);
                                notifyItemChanged(position);
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                dataModel.setCurrentProgress(DOWNLOADING);
                                notifyItemChanged(position);
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, File response) {
                                // The guard above required selected to be false, so this sets it
                                // to true; together with "Open", the next bind shows the text, and
                                // a tap on it opens the video.
                                dataModel.setSelected(!dataModel.isSelected());
                                dataModel.setCurrentProgress("Open");
                                notifyItemChanged(position);
                                try {
                                    // The row already reads "Open" before the copy. An IO error
                                    // inside the copy reverts it to "Try again." and clears
                                    // selected.
                                    saveFileToSdcard(response, dataModel.getVideoUrl().split("/"), dataModel);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onProgress(long bytesWritten, long totalSize) {
                                super.onProgress(bytesWritten, totalSize);
                                Log.e("bytesWritten", "==" + bytesWritten);
                                Log.e("totalSize", "==" + totalSize);
                                // Only the status string is stored; the byte counts go to the log
                                // and are never shown on the row.
                                dataModel.setCurrentProgress(DOWNLOADING);
                                notifyItemChanged(position);
                            }
                        });
                    }
                } else {
                    moreEffectsActivity.callToOpen(dataModel.getVideoUrl(), dataModel.getThumbUrl());
                }
            }
        });
        holder.iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same download path as the status text, but with no ad and no "Open" branch. The
                // guard skips rows that are already selected or whose text shows a download in
                // progress.
                if (!dataModel.isSelected() && !holder.txtDownload.getText().toString().contains(DOWNLOADING)) {
                    selectedPos = holder.getAdapterPosition();
                    Thread mThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                URL aURL = new URL(dataModel.getThumbUrl());
                                URLConnection conn = aURL.openConnection();
                                Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
                                saveToSdCard(bitmap, dataModel.getThumbUrl().split("/"));

                            } catch (Exception e) {

                            }
                        }
                    });
                    mThread.start();
                    AsyncHttpClient client = new AsyncHttpClient();

                    client.get(dataModel.getVideoUrl(), new FileAsyncHttpResponseHandler(context) {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                            dataModel.setCurrentProgress(TRY_AGAIN);
                            notifyItemChanged(position);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            dataModel.setCurrentProgress(DOWNLOADING);
                            notifyItemChanged(position);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, File response) {
                            dataModel.setSelected(!dataModel.isSelected());
                            dataModel.setCurrentProgress("Open");
                            notifyItemChanged(position);
                            try {
                                saveFileToSdcard(response, dataModel.getVideoUrl().split("/"), dataModel);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onProgress(long bytesWritten, long totalSize) {
                            super.onProgress(bytesWritten, totalSize);
                            dataModel.setCurrentProgress(DOWNLOADING);
                            notifyItemChanged(position);
                        }
                    });
                }
            }
        });
    }

    /**
     * Writes the bitmap as PNG under the URL's last segment, so "fire.jpg" is saved as
     * serverThumbs/fire.jpg holding PNG bytes, the name OverlayListAdapter tries first. PNG
     * ignores the quality value. The bitmap is recycled after writing and must not be used again.
     */
    private void saveToSdCard(Bitmap finalIcon, String[] split) {
        String name = split[split.length - 1];
        File iconsStoragePath = new File(AppUtils.serverThumbs);
        if (!iconsStoragePath.exists()) {
            // mkdirs also creates missing parents; its result is unchecked, so a failure surfaces
            // as an exception from FileOutputStream below.
            iconsStoragePath.mkdirs();
        }
        try {
            OutputStream stream = new FileOutputStream(iconsStoragePath + "/" + name);
            finalIcon.compress(Bitmap.CompressFormat.PNG, 100, stream);

            stream.flush();
            stream.close();
            finalIcon.recycle();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the downloaded temporary file into serverVideos under the URL's last segment, so
     * ".../fire.mp4" becomes serverVideos/fire.mp4, the name OverlayListAdapter strips ".mp4"
     * from. The temporary file is deleted and the broadcast sent only after the whole copy
     * succeeds.
     */
    private void saveFileToSdcard(File response, String[] split, Model model) {
        String name = split[split.length - 1];
        try {
            InputStream in = new FileInputStream(response);
            File videosStoragePath = new File(AppUtils.serverVideos);
            if (!videosStoragePath.exists()) {
                videosStoragePath.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(videosStoragePath + "/" + name);

            // Copy the bits from instream to outstream
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at the end of the stream, and each chunk is at most 8192 bytes.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.flush();
            out.close();
            in.close();
            response.delete();
            // The receivers registered in CategoriesAdapter and OverlayListAdapter re-read the
            // video folders when this broadcast arrives.
            context.sendBroadcast(new Intent("com.elrenia.videoeffect.fileschanged"));
        } catch (IOException e1) {
            // Nothing was saved: the row's pending rebind shows "Try again."
            e1.printStackTrace();
            model.setCurrentProgress(TRY_AGAIN);
            model.setSelected(!model.isSelected());
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView videoThumb, iv_download;
        private TextView txtName, txtDownload;

        public ViewHolder(View itemView) {
            super(itemView);
            videoThumb = (ImageView) itemView.findViewById(R.id.data_list_image);
            txtName = (TextView) itemView.findViewById(R.id.data_list_text);
            txtDownload = (TextView) itemView.findViewById(R.id.data_list_download);
            iv_download = (ImageView) itemView.findViewById(R.id.iv_download);
        }

    }
}
