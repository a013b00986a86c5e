/*
 * Same multipart upload as UploadTask, except that file parts are sent under the form field
 * "image" instead of "payload".
 */
package com.garvarex.api;

import java.util.List;

public class ImageUploadTask extends UploadTask {
    final AccountApi accountApi;

    ImageUploadTask(final AccountApi accountApi, final ResponseCallback callback, final List params) {
        super(accountApi, callback, params);
        this.accountApi = accountApi;
    }

    @Override
    protected String getFileFieldName() {
        return "image";
    }
}
