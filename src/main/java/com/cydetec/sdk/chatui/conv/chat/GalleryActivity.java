/*
 * Runs a two-step picking flow and returns the outcome to whoever started it. onCreate sets the
 * picker's limit from the max_count extra, 0 when missing, and starts the grid. The picked paths
 * become ImageItems, all marked selected, and go to GalleryPreviewActivity. Only the preview's
 * SEND result is passed on, as RESULT_OK with the preview's data. Any other result, including a
 * cancel at either step, finishes with no result set, which Android reports as RESULT_CANCELED.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import com.ke.imagepicker.ImagePicker;
import com.ke.imagepicker.ui.ImageGridActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures to send: the image picker, then the preview (GalleryPreviewActivity) where they can be
 * unselected; sending answers RESULT_OK with the pictures (getData reads the selected ones).
 */
public class GalleryActivity extends ChatUiBaseActivity {
    private static final String EXTRA_MAX_COUNT = "max_count";
    private static final int REQ_PICK = 1;
    private static final int REQ_PREVIEW = 2;
    /** The image picker's result code and extra for picked images. */
    private static final int RESULT_PICKED = 1004;
    private static final String EXTRA_PICKED_ITEMS = "extra_result_items";

    public static Intent buildStartIntent(Activity activity, int maxCount) {
        return new Intent(activity, GalleryActivity.class).putExtra(EXTRA_MAX_COUNT, maxCount);
    }

    /** The pictures selected for sending. */
    public static List<ImageItem> getData(Intent data) {
        List<ImageItem> selected = new ArrayList<>();
        List<ImageItem> items = data != null ? data.<ImageItem>getParcelableArrayListExtra("data") : null;
        if (items != null) {
            for (ImageItem item : items) {
                if (item.isSelected()) {
                    selected.add(item);
                }
            }
        }
        return selected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, so a restored screen does not open a second picker.
        if (savedInstanceState == null) {
            ImagePicker.getInstance().setSelectLimit(getIntent().getIntExtra(EXTRA_MAX_COUNT, 0));
            ImagePicker.getInstance().setCrop(false);
            startActivityForResult(new Intent(this, ImageGridActivity.class), REQ_PICK);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_PICK && resultCode == RESULT_PICKED && data != null) {
            ArrayList<ImageItem> images = new ArrayList<>();
            for (com.ke.imagepicker.bean.ImageItem picked
                    : (List<com.ke.imagepicker.bean.ImageItem>) data.getSerializableExtra(EXTRA_PICKED_ITEMS)) {
                // Only the path is kept, and each item starts selected so the preview opens with
                // all of them chosen.
                images.add(new ImageItem(picked.path, true));
            }
            // 0 opens the preview at the first picture.
            startActivityForResult(GalleryPreviewActivity.buildChatImagePreviewIntent(this, images, 0), REQ_PREVIEW);
            return;
        }
        if (requestCode == REQ_PREVIEW && resultCode == GalleryPreviewActivity.SEND) {
            // The preview's data is handed back unchanged; getData later keeps only the items
            // still selected.
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
