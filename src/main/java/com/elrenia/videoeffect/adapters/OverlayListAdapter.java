/*
 * Lists built-in overlays first and downloaded videos after them, in one list. Positions below
 * AppUtils.RAW_FILE_LENGTH take a reflected field name, which also names the drawable shown. Later
 * positions take files from listFiles and show a thumbnail of the same base name from
 * AppUtils.serverThumbs. A fileschanged broadcast makes refreshAdapter re-read
 * AppUtils.serverVideos and redraw, so new downloads appear without rebuilding the adapter.
 */
package com.elrenia.videoeffect.adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrenia.videoeffect.R;
import com.elrenia.videoeffect.utils.AppUtils;

import java.io.File;
import java.lang.reflect.Field;

public class OverlayListAdapter extends RecyclerView.Adapter<OverlayListAdapter.ViewHolder> {

    private Context context;
    private Field[] fields;
    private File[] listFiles;
    /**
     * Public, and this class has no method that unregisters it, so the owner must pass this field
     * to unregisterReceiver.
     */
    public AdapterBroadcastReceiver mBroadcastReciever;
    private Handler mHandler;

    public OverlayListAdapter(Context mContext, Field[] fFields, File[] mListFiles, Handler handler) {
        mBroadcastReciever = new AdapterBroadcastReceiver();
        context = mContext;
        fields = fFields;
        listFiles = mListFiles;
        mHandler = handler;
        // When a handler is given, onReceive runs on that handler's thread.
        context.registerReceiver(mBroadcastReciever,new IntentFilter("com.elrenia.videoeffect.fileschanged"),null, mHandler);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView imageView;
        private ImageView lockView;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.adapter_image);
            lockView = (ImageView) itemView.findViewById(R.id.lock_image);
            textView = (TextView) itemView.findViewById(R.id.adapter_text);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_view, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        Log.e("index of server", "===" + pos);
        // This split uses RAW_FILE_LENGTH while getItemCount uses fields.length, so rows line up
        // only when the two values are equal; file rows are indexed from pos minus
        // RAW_FILE_LENGTH.
        if (pos < AppUtils.RAW_FILE_LENGTH) {
            // getIdentifier looks up a drawable named exactly like the field and returns 0 when
            // none exists.
            int mDrawableId =context.getResources().getIdentifier(fields[pos].getName(),"drawable", context.getPackageName());
            holder.imageView.setImageResource(mDrawableId);
            String name = fields[pos].getName();
            holder.lockView.setVisibility(View.GONE);
            // Only the first letter is upper-cased, so "fire" becomes "Fire"; an empty name would
            // throw at substring.
            holder.textView.setText((name.substring(0, 1).toUpperCase() + name.substring(1)));
        } else {
            Log.e("is zero", "===" + (pos - AppUtils.RAW_FILE_LENGTH));
            if (listFiles != null) {
                // For example, "rain.mp4" becomes "rain", and serverThumbs/rain.jpg is tried
                // before serverThumbs/rain.png. replace removes every ".mp4" in the name, not only
                // a trailing one.
                String fileName = listFiles[pos - AppUtils.RAW_FILE_LENGTH].getName().replace(".mp4", "");
                Log.e("thumb path", "====" + AppUtils.serverThumbs + "/" + fileName + ".png");
                if (new File(AppUtils.serverThumbs + "/" + fileName + ".jpg").exists()) {
                    holder.imageView.setImageBitmap(BitmapFactory.decodeFile(new File(AppUtils.serverThumbs + "/" + fileName + ".jpg").toString()));
                    holder.lockView.setVisibility(View.GONE);
                    holder.textView.setText(fileName.substring(0, 1).toUpperCase() + fileName.substring(1));
                } else {
                    // BitmapFactory.decodeFile returns null when the png is missing as well, which
                    // leaves the image empty.
                    holder.imageView.setImageBitmap(BitmapFactory.decodeFile(new File(AppUtils.serverThumbs + "/" + fileName + ".png").toString()));
                    holder.lockView.setVisibility(View.GONE);
                    holder.textView.setText(fileName.substring(0, 1).toUpperCase() + fileName.substring(1));

                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the listFiles snapshot that binding reads; refreshAdapter renews
        // it. For example, 11 fields and 3 videos give 14 rows.
        if (listFiles == null) {
            return fields.length;
        }
        return fields.length + listFiles.length;
    }

    public void refreshAdapter(String folderPath) {
        File folder = new File(folderPath);
        if (folder.exists() && folder.isDirectory()) {
            // File.listFiles gives entries in no guaranteed order and returns null on an I/O
            // error. If the folder is missing, the previous array is kept but the list is still
            // redrawn.
            listFiles = folder.listFiles();
        }
        notifyDataSetChanged();
    }

    private class AdapterBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshAdapter(AppUtils.serverVideos);
        }
    }
}
