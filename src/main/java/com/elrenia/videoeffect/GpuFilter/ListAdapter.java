/*
 * Feeds a RecyclerView one row per drawable resource ID in the array given to the constructor.
 * Each row is inflated from filter_list, and only its preview image is filled, from the array
 * entry at that row's position.
 */
package com.elrenia.videoeffect.GpuFilter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrenia.videoeffect.R;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.MyViewHolder> {

    /**
     * Holds the array passed to the constructor, not a copy; its length fixes the item count.
     */
    private int filterMenuThumb[];

    private Context context;

    /**
     * Looks up the title, preview and lock views once per inflated row so binding does no view
     * searches.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, genre, year;
        public ImageView image,lock;

        public MyViewHolder(View view) {
            super(view);
           title = (TextView) view.findViewById(R.id.title);

            image = (ImageView) view.findViewById(R.id.image_preview);
            lock = (ImageView) view.findViewById(R.id.iv_lock);
        }
    }


    public ListAdapter(Context mcontext, int[] thumbIds) {

        context=mcontext;
        this.filterMenuThumb = thumbIds;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Position indexes the array directly; getItemCount returns its length, so positions stay
        // in range unless the array is replaced.
        holder.image.setImageResource(filterMenuThumb[position]);
    }

    @Override
    public int getItemCount() {
        return filterMenuThumb.length;
    }
}
