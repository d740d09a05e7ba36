/*
 * Shows a swipeable full-screen preview of the images passed in the start intent, lets the user
 * toggle each image's selected flag, and returns a result code that says whether to send or just
 * go back. initIntentData turns the extras into the image list, a parallel list of file URIs for
 * ChatImageBrowseAdapter, and a selection list; onCreate then binds the pager and the counters.
 * onPageSelected keeps mPageIndex in step with the visible page, and the select button toggles the
 * item at that index. The back button, a photo tap and the send button all leave through back,
 * which hands the whole list with its flags to the caller.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.ui.view.MyViewPager;
import com.cydetec.common.ui.view.photoview.PhotoViewAttacher;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import com.cydetec.sdk.chatui.conv.chat.adapter.ChatImageBrowseAdapter;

import java.util.ArrayList;
import java.util.List;

public class GalleryPreviewActivity extends ChatUiBaseActivity implements ViewPager.OnPageChangeListener,
        PhotoViewAttacher.OnViewTapListener {

    /**
     * Result codes given to setResult by back: PHOTO for the back button or a tap on the image,
     * SEND for the send button.
     */
    public static final int PHOTO = 2;
    public static final int SEND = 3;

    private MyViewPager mImageBrowser;
    private TextView mTvIndex;
    private TextView mTvTotal;
    private TextView mTvSelectedNum;
    private TextView mSendBtn;
    private LinearLayout mBackBtn;
    private ImageView mSelectorBtn;

    private ArrayList<ImageItem> mImageList;//所有图片集合
    private ArrayList<ImageItem> mSelectedImageList;//已选图片集合
    private List<String> mImagePaths;
    /**
     * Index of the page on screen; it starts from the intent's "index" extra and is updated by
     * onPageSelected, and the select button reads it.
     */
    private int mPageIndex;

    /**
     * Packs the two keys that initIntentData reads back: "index" is the starting page and "data"
     * the images. An index of 2 opens on the third image and the counter shows "3".
     */
    public static Intent buildChatImagePreviewIntent(Context context, ArrayList<ImageItem> imageList, int index) {
        Intent intent = new Intent(context, GalleryPreviewActivity.class);
        intent.putExtra("index", index);
        intent.putParcelableArrayListExtra("data", imageList);
        return intent;
    }

    protected void initIntentData(Bundle intentData) {
        mPageIndex = intentData.getInt("index", 0);
        mImageList = intentData.getParcelableArrayList("data");
        mImagePaths = new ArrayList<>();
        mSelectedImageList = new ArrayList<>();
        // With no images the lists stay empty but not null, so onCreate still binds an adapter
        // with zero pages.
        if (mImageList == null || mImageList.isEmpty()) {
            return;
        }
        // Each passed image starts in the selection list whatever its own selected flag, so the
        // counter first shows the full count: 5 images give "5".
        mSelectedImageList.addAll(mImageList);
        for (ImageItem item : mImageList) {
            mImagePaths.add("file:///" + item.getImagePath());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read first so the lists exist when the views and click handlers are set up
        // below.
        initIntentData(getIntent().getExtras());
        setContentView(R.layout.chatui_activity_gallery_preview);
        findViews();
        if (mImagePaths != null) {
            mImageBrowser.setAdapter(new ChatImageBrowseAdapter(this, mImagePaths, this));
            mImageBrowser.addOnPageChangeListener(this);
            // Passing false jumps straight to the start page without animating through the earlier
            // ones.
            mImageBrowser.setCurrentItem(mPageIndex, false);
            mTvTotal.setText("/" + mImagePaths.size());
            // The counter is 1-based: page index 0 is shown as "1", next to a total such as "/5".
            mTvIndex.setText(Integer.toString(mPageIndex + 1));
            mTvSelectedNum.setVisibility(View.VISIBLE);
            mTvSelectedNum.setText(mSelectedImageList.size() + "");
            mSendBtn.setEnabled(true);
        }
    }

    private void findViews() {
        mImageBrowser = (MyViewPager) findViewById(R.id.imageBrowser);
        mBackBtn = (LinearLayout) findView(R.id.btn_back);
        mSelectorBtn = (ImageView) findView(R.id.btn_select);
        mTvIndex = (TextView) findView(R.id.tv_index);
        mTvTotal = (TextView) findView(R.id.tv_number);
        mTvSelectedNum = (TextView) findView(R.id.tv_selected_num);
        mSendBtn = (TextView) findView(R.id.tv_send);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A return value of 1 from the analytics bridge swallows the click before the
                // normal handling runs; the same check guards the other buttons in these screens.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                back(PHOTO);
            }
        });
        mSelectorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // The flag is changed on the ImageItem object itself, so the change shows both in
                // mSelectedImageList and in the list that back returns.
                ImageItem imageItem = mImageList.get(mPageIndex);
                if (imageItem.isSelected()) {
                    imageItem.setSelected(false);
                    mSelectedImageList.remove(imageItem);
                    mSelectorBtn.setImageResource(R.drawable.chatui_icon_chat_album_unselected);
                } else {
                    imageItem.setSelected(true);
                    mSelectedImageList.add(imageItem);
                    mSelectorBtn.setImageResource(R.drawable.chatui_icon_chat_album_selected);
                }
                // An empty selection hides the count and disables send, so the send button cannot
                // return SEND while the list is empty.
                if (mSelectedImageList.isEmpty()) {
                    mTvSelectedNum.setVisibility(View.GONE);
                    mSendBtn.setEnabled(false);
                } else {
                    mTvSelectedNum.setVisibility(View.VISIBLE);
                    mTvSelectedNum.setText(mSelectedImageList.size() + "");
                    mSendBtn.setEnabled(true);
                }
            }
        });
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                back(SEND);
            }
        });
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // A single tap on the photo closes the preview like the back button.
        back(PHOTO);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        // Keeping mPageIndex here is what makes the select button act on the page currently shown.
        mPageIndex = i;
        mTvIndex.setText(Integer.toString(i + 1));
        // The select icon is redrawn from the new page's own flag, so swiping from a selected to
        // an unselected image switches the icon.
        if (mImageList.get(i).isSelected()) {
            mSelectorBtn.setImageResource(R.drawable.chatui_icon_chat_album_selected);
        } else {
            mSelectorBtn.setImageResource(R.drawable.chatui_icon_chat_album_unselected);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * The result holds the full mImageList, not just the selected items; the caller gets each
     * item's selected flag together with the result code.
     */
    private void back(int resultCode) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("data", mImageList);
        setResult(resultCode, intent);
        finish();
    }
}
