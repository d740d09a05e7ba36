/*
 * Uploads one image file to the house API as a multipart form part, reporting progress to the view
 * as a whole percent and handing the server's result to the view on the main thread. Progress
 * comes from the ProgressListener given to ApiService.createService, while the request runs on the
 * io scheduler. Both a status-not-ok response and an error are reported as progress -1. The
 * Disposable captured at subscription is what cancel() uses to stop the upload.
 */
package com.lorletec.matrixgs.inputhouse.presenter

import com.cydetec.httpservice.adapter.callAdapter.HttpCall
import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import com.lorletec.matrixgs.net.ProgressListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UploadNoteImagePresenter(private val mView: UploadNoteImageContract.View,var bucketType: String?) : UploadNoteImageContract.Presenter {

    private var mCall: HttpCall<BaseDataResponse<UploadReportImageResultInfo>>? = null
    private var mDisposable: Disposable? = null
    override fun uploadHostCommentPic(filePath: String){
        val selectImgFile = File(filePath)
        val body = RequestBody.create(MediaType.parse("multipart/form-data"),selectImgFile)
        val option = MultipartBody.Part.createFormData("name",selectImgFile.name,body)
        // Progress is reported through this listener as the request body is written, not through
        // the Rx stream.
        ApiService.createService(HouseApiService::class.java,object : ProgressListener{
            override fun onProgress(bytesWritten: Long, contentLength: Long, done: Boolean) {
                // The percent is computed in float and then truncated, so 512 of 2048 bytes gives
                // 25.0 and publishes 25.
                val nowProgress = bytesWritten * 100.0f/ contentLength
                mView.publishProgress(nowProgress.toInt())
            }
        }).uploadNoteImage(option, bucketType ?: "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { mDisposable = it }
                .subscribe(object : CallbackWrapper<BaseDataResponse<UploadReportImageResultInfo>>() {
                    override fun onSuccess(result: BaseDataResponse<UploadReportImageResultInfo>) {
                        mView.onPostResult(result.data)
                    }

                    // -1 is the progress that tells the view the upload failed.
                    override fun onStatusNotOk(result: BaseDataResponse<UploadReportImageResultInfo>) {
                        // The base handling runs first, then the view is told of the failure.
                        super.onStatusNotOk(result)
                        mView.publishProgress(-1)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        mView.publishProgress(-1)
                    }
                })

    }

    /**
     * Disposing drops the pending result, so the view gets neither onPostResult nor the -1
     * failure; before subscription mDisposable is null and nothing happens.
     */
    override fun cancel() {
        mCall?.cancel()
        mDisposable?.dispose()
    }
}
