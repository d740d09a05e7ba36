/*
 * Shows chat images full screen in a swipeable pager, starting at a chosen index.
 * buildIntentExtras packs the list and start index into the extras that setupView reads back.
 * getImages turns each item into a local file path or a remote URL, drops items with neither, and
 * shifts the index to match. Page changes keep the counter and the current index in sync. The menu
 * button and long-press pass the current item to showMemuDialog, an empty hook for subclasses; a
 * single tap closes the screen.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.view.ImageBrowser;
import com.cydetec.common.ui.view.photoview.PhotoViewAttacher;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.bean.ChatImageBrowseBean;
import com.cydetec.sdk.chatui.conv.chat.adapter.ChatImageBrowseAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatImageBrowseActivity extends ChatUiBaseActivity implements
        PhotoViewAttacher.OnViewTapListener, ViewPager.OnPageChangeListener, View.OnLongClickListener {

    private int mPageIndex;
    private List<ChatImageBrowseBean> mData;

    private ImageBrowser mImageBrowser;
    private TextView mIndexTextView;
    private TextView mNumberTextView;
    private ImageView mMenuImageView;

    /**
     * Returns null for an empty list. An ArrayList is passed on as is and any other list is
     * copied, since the bundle needs an ArrayList.
     */
    public static Bundle buildIntentExtras(List<ChatImageBrowseBean> data, int index) {
        if (CollectionUtil.isEmpty(data)) {
            return null;
        }
        ArrayList<ChatImageBrowseBean> list;
        if (data instanceof ArrayList) {
            list = (ArrayList<ChatImageBrowseBean>) data;
        } else {
            list = new ArrayList<ChatImageBrowseBean>(data);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", list);
        bundle.putInt("index", index);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        Bundle args = getIntent().getExtras();
        setupView(args);
    }

    /**
     * Subclasses may use another layout, but it must contain the views bound in setupView.
     */
    protected void setContentView() {
        setContentView(R.layout.chatui_activity_image_browse);

    }

    @SuppressWarnings("unchecked")
    protected void setupView(Bundle args) {
        // Missing extras or an empty list leave the layout without views bound or a pager adapter.
        if (args == null) {
            return;
        }

        mData = args.getParcelableArrayList("data");
        mPageIndex = args.getInt("index", 0);
        if (CollectionUtil.isEmpty(mData)) {
            return;
        }

        mImageBrowser = (ImageBrowser) findView(R.id.imageBrowser);
        mIndexTextView = (TextView) findView(R.id.tv_index);
        mNumberTextView = (TextView) findView(R.id.tv_number);
        mMenuImageView = (ImageView) findView(R.id.btn_menu);

        // Pager positions index this list, while the menu reads mData at the same position. The
        // two line up because getImages drops skipped items from mData and shifts mPageIndex.
        List<String> images = getImages(mData);
        mImageBrowser.setPointsVisible(false);
        mImageBrowser.addOnPageChangeListener(this);
        mImageBrowser.setPagerAdapter(new ChatImageBrowseAdapter(this,
                images, this, this), images.size(), false);
        mImageBrowser.setPagerIndex(mPageIndex);

        // The total follows the slash, and tv_index shows the 1-based current page in front of it.
        mNumberTextView.setText("/" + images.size());

        setupCurrentPageIndex(mPageIndex);

        mMenuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is dropped when the analytics bridge returns 1.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                showMemuDialog(mData.get(mPageIndex));
            }
        });
    }

    protected void setupCurrentPageIndex(int index) {
        // Pages are shown 1-based, so position 0 shows "1".
        mIndexTextView.setText(String.valueOf(index + 1));
    }

    /**
     * An existing local file is preferred over the original URL. Example: items [A with no source,
     * B, C] with mPageIndex 2 give pages [B, C], and the index drops to 1, so C still opens. If
     * nothing is usable, an empty list is returned and mData and mPageIndex stay unchanged.
     */
    private List<String> getImages(List<ChatImageBrowseBean> data) {
        List<String> result = new ArrayList<>();
        List<ChatImageBrowseBean> shown = new ArrayList<>();
        int index = mPageIndex;
        for (int i = 0; i < data.size(); i++) {
            ChatImageBrowseBean item = data.get(i);
            if (!TextUtils.isEmpty(item.localFilePath) && new File(item.localFilePath).exists()) {
                result.add(item.localFilePath);
            } else if (!TextUtils.isEmpty(item.origImgUrl)) {
                result.add(item.origImgUrl);
            } else {
                if (i < mPageIndex) {
                    index--;
                }
                continue;
            }
            shown.add(item);
        }
        if (shown.isEmpty()) {
            return result;
        }
        mData = shown;
        // The clamp covers a dropped start item at the end: [B, X without source] with index 1
        // keeps index 1 but only one item is shown, so it becomes 0.
        mPageIndex = Math.min(index, shown.size() - 1);
        return result;
    }

    protected void showMemuDialog(final ChatImageBrowseBean data) {
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps mPageIndex on the visible page, so the menu and long-press act on the image being
        // shown.
        mPageIndex = position;
        setupCurrentPageIndex(mPageIndex);
    }

    @Override
    public boolean onLongClick(View arg0) {
        showMemuDialog(mData.get(mPageIndex));
        return true;
    }
}
