/*
 * Feeds ImageGallery items to the shared thumbnail grid, giving Glide each item's name as the path
 * to load, and forwards a tapped item to the single listener set through setOnItemClickedListener.
 */
package com.elrera.big.adapter;

import android.content.Context;

import com.elrera.big.data.ImageGallery;

import java.util.ArrayList;

/**
 * The device's images; a tap hands the image to the listener.
 */
public class GalleryAdapter extends ImageAdapter<ImageGallery> {
    private OnItemClickedListener onItemClickedListener;

    public GalleryAdapter(Context context, ArrayList<ImageGallery> listImage) {
        super(context, listImage);
    }

    public interface OnItemClickedListener {
        void onItemClick(ImageGallery nameBigger);
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    @Override
    String getPath(ImageGallery item) {
        return item.getName();
    }

    @Override
    void onItemClick(ImageGallery item) {
        // Throws NullPointerException if an item is tapped before a listener has been set.
        onItemClickedListener.onItemClick(item);
    }
}
