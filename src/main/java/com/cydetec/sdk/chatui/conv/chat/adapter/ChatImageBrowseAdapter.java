/*
 * Builds one full-screen ImageView page per image string for a ViewPager, loading each through
 * Glide and showing a default picture when a load fails. Each page is its own key: instantiateItem
 * returns the view it adds, isViewFromObject compares by identity, and destroyItem removes that
 * same view. Taps and long presses go to the listeners given at construction.
 */
package com.cydetec.sdk.chatui.conv.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.cydetec.common.ui.view.photoview.PhotoViewAttacher;
import com.cydetec.sdk.chatui.R;

import java.util.List;

/**
 * Pages of full-screen images (URLs or files); a tap on one is told to the listener, a long press to the other.
 */
public class ChatImageBrowseAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<String> mImages;
    private final PhotoViewAttacher.OnViewTapListener mOnViewTapListener;
    private final View.OnLongClickListener mOnLongClickListener;

    public ChatImageBrowseAdapter(Context context, List<String> images,
                                  PhotoViewAttacher.OnViewTapListener onViewTapListener) {
        this(context, images, onViewTapListener, null);
    }

    public ChatImageBrowseAdapter(Context context, List<String> images,
                                  PhotoViewAttacher.OnViewTapListener onViewTapListener,
                                  View.OnLongClickListener onLongClickListener) {
        mContext = context;
        mImages = images;
        mOnViewTapListener = onViewTapListener;
        mOnLongClickListener = onLongClickListener;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The string goes to Glide as is, so it may be a URL or a file path; a failed load shows
        // chatui_default_image.
        Glide.with(mContext).load(mImages.get(position)).error(R.drawable.chatui_default_image).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnViewTapListener != null) {
                    // A plain click has no touch point, so the view's centre is reported instead:
                    // a 1080 by 1920 page gives 540 and 960.
                    mOnViewTapListener.onViewTap(v, v.getWidth() / 2f, v.getHeight() / 2f);
                }
            }
        });
        // May be null, as the three-argument constructor passes, which leaves long press without a
        // handler.
        imageView.setOnLongClickListener(mOnLongClickListener);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
