/*
 * Replacement for outside code: com.cydetec.httpservice's multipart helper.
 */
package com.cydetec.httpservice.utils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PartGenerator {

    private PartGenerator() {
    }

    /**
     * A form-data part named partName carrying the file's bytes under its file name.
     */
    public static MultipartBody.Part createPartFromFile(String partName, File file) {
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), body);
    }
}
