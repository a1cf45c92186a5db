/*
 * Pages a ViewPager through three fixed guide drawables. Each page's ImageView is built and added
 * when the pager asks for that position, and it is removed when the pager drops the page. The view
 * itself is the key object that the pager keeps for the page.
 */
package com.solvabex.nathan.mylapse;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page per guide image.
 */
public class GuideScreenImageAdapter extends PagerAdapter {
    private final Context mContext;
    private final int[] mGuideImages = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

    public GuideScreenImageAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mGuideImages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the very view it added as the
        // page's key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        // The position indexes the drawable array directly, so the pager asks only for positions 0
        // to 2, as getCount allows.
        imageView.setImageResource(mGuideImages[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView made in instantiateItem, using the key object, which is that same
        // view.
        container.removeView((View) object);
    }
}
