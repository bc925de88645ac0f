/*
 * Hands the base adapter an asset URI built from each bare file name. A tap passes back the
 * unprefixed name, for example "bg2.png", so the receiver can rebuild the path itself.
 */
package com.elrera.big.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The files of assets/bg; a tap hands the bare file name to the listener.
 */
public class BackgroundAdapter extends ImageAdapter<String> {
    private OnItemClickedListener onItemClickedListener;

    public BackgroundAdapter(Context context, ArrayList<String> listBg) {
        super(context, listBg);
    }

    public interface OnItemClickedListener {
        void onItemClick(String bg);
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    @Override
    String getPath(String item) {
        return "file:///android_asset/bg/" + item;
    }

    @Override
    void onItemClick(String item) {
        // setOnItemClickedListener must be called before the first tap; with no listener set this
        // call throws NullPointerException.
        onItemClickedListener.onItemClick(item);
    }
}
