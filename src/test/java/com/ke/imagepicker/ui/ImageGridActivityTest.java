package com.ke.imagepicker.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.ke.imagepicker.ImagePicker;
import com.ke.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Picked images come back as files under "extra_result_items" with 1004, no more than the select limit. */
@RunWith(RobolectricTestRunner.class)
public class ImageGridActivityTest {

    @Test
    public void pickedImagesAreCopiedToFilesUpToTheLimit() throws Exception {
        ClipData clip = ClipData.newRawUri("", image("content://photos/1", "first"));
        clip.addItem(new ClipData.Item(image("content://photos/2", "second")));
        clip.addItem(new ClipData.Item(image("content://photos/3", "third")));
        ImagePicker.getInstance().setSelectLimit(2);

        ActivityController<ImageGridActivity> controller = Robolectric.buildActivity(ImageGridActivity.class).setup();
        ShadowActivity shadow = shadowOf(controller.get());
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Intent data = new Intent();
        data.setClipData(clip);
        shadow.receiveResult(pick, Activity.RESULT_OK, data);

        assertEquals(1004, shadow.getResultCode());
        @SuppressWarnings("unchecked")
        List<ImageItem> items = (List<ImageItem>) shadow.getResultIntent().getSerializableExtra("extra_result_items");
        assertEquals(2, items.size());
        assertEquals("first", new String(Files.readAllBytes(new File(items.get(0).path).toPath()), StandardCharsets.UTF_8));
        assertEquals("second", new String(Files.readAllBytes(new File(items.get(1).path).toPath()), StandardCharsets.UTF_8));
    }

    private static Uri image(String uri, String bytes) {
        Uri u = Uri.parse(uri);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(u, new ByteArrayInputStream(bytes.getBytes(StandardCharsets.UTF_8)));
        return u;
    }
}
