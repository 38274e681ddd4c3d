/*
 * Binds one row per category name, showing an icon that Glide loads from AppUtils.categoryIcons,
 * the name, and a count label built from that category's File[] in a map keyed by name. The map is
 * the caller's own object. When the fileschanged broadcast arrives, refreshAdapter overwrites its
 * entries from AppUtils.getServerVideos and redraws every row. updateEntry marks one row and
 * stores a counter that onBindViewHolder turns into an "n of m" label. The receiver stays
 * registered from construction until the owner calls unRegisterReceiver.
 */
package com.elrenia.videoeffect.adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elrenia.videoeffect.R;
import com.elrenia.videoeffect.utils.AppUtils;

import java.io.File;
import java.util.HashMap;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {

    private Context context;
    private String[] categories;
    private int selectedPosition;
    /**
     * Zero means no row shows the "n of m" label.
     */
    private int fileCount = 0;
    private HashMap<String, File[]> categoriesList = new HashMap<>();
    private AdapterBroadcastReceiver mBroadcastReciever;

    public CategoriesAdapter(Context mContext, String[] strings, HashMap<String,File[]> files, Handler mHandler) {
        context = mContext;
        categories = strings;
        categoriesList = files;

        mBroadcastReciever = new AdapterBroadcastReceiver();
        // Because a handler is passed, onReceive runs on that handler's thread; a null handler
        // would use the main thread.
        mContext.registerReceiver(mBroadcastReciever, new IntentFilter("com.elrenia.videoeffect.fileschanged"), null, mHandler);
    }

    private class AdapterBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshAdapter();
        }
    }

    private void refreshAdapter() {
        for (int i = 0; i < AppUtils.categories.length; i++) {
            // Keys come from AppUtils.categories, not from the strings given to the constructor,
            // so onBindViewHolder finds these entries only when both arrays hold the same names.
            categoriesList.put(AppUtils.categories[i], AppUtils.getServerVideos(AppUtils.categories[i]));
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView textView, subTextView;

        ViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.adapter_image);
            textView = (TextView) itemView.findViewById(R.id.adapter_text);
            subTextView = (TextView) itemView.findViewById(R.id.adapter_sub_text);
        }
    }

    private void setImage(final ViewHolder holder, int res) {
        // The bitmap is decoded at 100 by 100 and set later, from the callback, into the holder
        // captured here.
        Glide.with(context)
                .load(res)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        holder.imageView.setImageBitmap(resource);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return categories.length;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // AppUtils.categoryIcons is indexed by adapter position, so it needs at least as many
        // entries as categories has.
        setImage(holder,AppUtils.categoryIcons[position]);
        holder.textView.setText(categories[position]);
        File[] files = categoriesList.get(categories[position]);
        // Null or empty files leave "1 fxs", while three files give "4 fxs"; the label adds one to
        // the file count.
        holder.subTextView.setText("1 fxs");
        if (files != null) {
            if (files.length != 0) {
                holder.subTextView.setText(files.length + 1 + " fxs");
            }
            // After updateEntry(2, 1) with three files, fileCount is 3 and row 1 reads "3 of 4
            // fxs". Binding any other row first sets fileCount to 1, so row 1 would then read "1
            // of 4 fxs".
            if (fileCount > 0) {
                if (selectedPosition == position)
                    holder.subTextView.setText(fileCount + " of " + (files.length + 1) + " fxs");
                else
                    fileCount = 1;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_view, null);
        return new ViewHolder(view);
    }

    public void unRegisterReceiver() {
        // Needs an earlier registration, because Android throws IllegalArgumentException for a
        // receiver that is not registered; a second call therefore fails.
        context.unregisterReceiver(mBroadcastReciever);
    }

    public void updateEntry(int fileCount, int adapterPosition) {
        this.selectedPosition = adapterPosition;
        // Stores the count plus one and redraws only that row; the label text itself is built in
        // onBindViewHolder.
        this.fileCount = fileCount + 1;
        notifyItemChanged(adapterPosition);
    }
}
