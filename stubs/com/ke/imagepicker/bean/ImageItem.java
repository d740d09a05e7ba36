/*
 * Replacement for outside code: one picked image of the com.ke.imagepicker picker, as
 * ImageGridActivity returns it under "extra_result_items".
 */
package com.ke.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    /** a readable file of the image */
    public String path;
    /** when it was picked, in ms */
    public long addTime;
}
