/*
 * Supplies a grid with a fixed list of two drawables, one ImageView per cell. When the grid hands
 * back a recycled view, that view is reused instead of building a new one.
 */
package com.solvabex.nathan.mylapse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The images of the third about page's grid.
 */
public class AboutImageAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * The array's length is the cell count, and each position indexes it directly, so positions
     * run from 0 to 1.
     */
    private final int[] mImages = {R.drawable.about_1, R.drawable.about_2};

    public AboutImageAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mImages.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled view came from this method, so the cast to ImageView holds; only the image
        // resource is reset on it.
        ImageView imageView = convertView == null ? new ImageView(mContext) : (ImageView) convertView;
        imageView.setImageResource(mImages[position]);
        return imageView;
    }
}
