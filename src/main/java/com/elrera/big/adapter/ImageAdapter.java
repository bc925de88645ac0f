/*
 * RecyclerView adapter that inflates item_image per row, loads getPath(item) with Glide and turns
 * a tap into onItemClick(item). Subclasses supply only those two hooks. The list is held as given,
 * not copied, so changes to it appear after the usual notify calls.
 */
package com.elrera.big.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrera.big.R;

import java.util.ArrayList;

/**
 * Grid of thumbnails loaded through Glide, shared by the gallery and the background adapters.
 */
abstract class ImageAdapter<T> extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    private Context context;
    private ArrayList<T> list;

    ImageAdapter(Context context, ArrayList<T> list) {
        this.context = context;
        this.list = list;
    }

    /** What Glide loads for the item: a file path or an asset URI. */
    abstract String getPath(T item);

    abstract void onItemClick(T item);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Glide.with(context).load(getPath(list.get(position))).into(holder.imItem);
        holder.imItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not captured at bind time, so a recycled or
                // moved holder reports its current item; during removal it is -1 (NO_POSITION),
                // which list.get would reject.
                onItemClick(list.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imItem;

        ViewHolder(View itemView) {
            super(itemView);
            // The root view of item_image must itself be an ImageView, or this cast throws.
            imItem = (ImageView) itemView;
        }
    }
}
