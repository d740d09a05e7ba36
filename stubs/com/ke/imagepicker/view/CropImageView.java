/*
 * Replacement for outside code: holds the crop-frame shape setting of the com.ke.imagepicker picker.
 */
package com.ke.imagepicker.view;

public class CropImageView {

    public enum Style {
        RECTANGLE
    }
}
