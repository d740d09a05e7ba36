/*
 * Pairs a presenter that uploads one picture by path or cancels, with a view that receives its
 * progress and result.
 */
package com.lorletec.matrixgs.inputhouse.presenter;

public interface UploadNoteImageContract {
    interface Presenter {
        void cancel();

        void uploadHostCommentPic(String path);
    }

    interface View {
        void onPostResult(UploadReportImageResultInfo uploadReportImageResultInfo);

        void publishProgress(int progress);
    }
}
