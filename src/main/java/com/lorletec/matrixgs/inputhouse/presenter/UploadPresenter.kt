/*
 * Compresses a batch of selected RentImageItems off the main thread, then starts one
 * UploadNoteImagePresenter per item and records it in mUploadTaskMap under that item. Each upload
 * reports through an inner UploadNoteImageListener, which animates the matching RecyclerView row's
 * progress bar and, on success, fills the item's server fields and appends it to
 * mNeedSend2ServerPics. The lists and map come from the caller and are changed in place. Rows are
 * found by the item's index in mSelectPhotos, so that list has to follow the adapter's order.
 */
package com.lorletec.matrixgs.inputhouse.presenter

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ke.non_fatal_error.CustomerError
import com.cydetec.common.utils.base.LogUtil
import com.cydetec.sdk.chatui.util.PathUtils
import com.cydetec.sdk.chatui.util.PhotoUtils
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.bean.RentImageItem

import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class UploadPresenter {
    private val TAG:String = UploadPresenter::class.java.simpleName
    private val ERRORTAG = "inputhouse/UploadPresenter"
    val activity:Activity?
    var mNeedSend2ServerPics: MutableList<RentImageItem>
    var mUploadTaskMap: MutableMap<RentImageItem, UploadNoteImageContract.Presenter>?
    val mSelectPhotos:List<RentImageItem>
    val mRecycleView:RecyclerView
    constructor(activity: Activity?, mNeedSend2ServerPics: MutableList<RentImageItem>, mUploadTaskMap: MutableMap<RentImageItem, UploadNoteImageContract.Presenter>?,
                mSelectPhotos:MutableList<RentImageItem>,mRecycleView: RecyclerView){
        this.activity = activity
        this.mNeedSend2ServerPics = mNeedSend2ServerPics
        this.mUploadTaskMap = mUploadTaskMap
        this.mSelectPhotos = mSelectPhotos
        this.mRecycleView = mRecycleView
    }


    @SuppressLint("CheckResult")
    fun compressAndSendImages(selectedImageList:List<RentImageItem>,bucketType:String? = null){
        // Wrapping the whole list as one element makes Observable.from emit once, so the batch is
        // compressed in a single io task and onNext receives every item together.
        val temp = ArrayList<List<RentImageItem>>()
        temp.add(selectedImageList)
        Observable.from(temp)
                .map {
                    it.forEach {
                        // Each image gets its own cache path built from the current time in
                        // milliseconds.
                        val cacheDir = PathUtils.getChatFilePath(System.currentTimeMillis().toString())
                        // The item's imagePath is overwritten with the compressed file's path, so
                        // the upload and any later use read the compressed file.
                        it.imagePath = PhotoUtils.compressImage(it.imagePath,cacheDir,1080,1080*100)
                    }
                    it
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<RentImageItem>>{
                    // If compression throws for any item, the error is logged and reported, and no
                    // upload starts for any item in the batch.
                    override fun onError(e: Throwable?) {
                        LogUtil.e(TAG,"$e")
                        CustomerError.upload(19, "codeError",ERRORTAG,"$e",e)
                    }

                    override fun onCompleted() {
                    }

                    override fun onNext(t: List<RentImageItem>?) {
                        t?.forEach {
                            uploadNoteImage(it.imagePath,it,bucketType)
                        }
                    }
                })
    }


    private fun uploadNoteImage(filePath:String,item:RentImageItem,bucketType: String?){
        val  presenter = UploadNoteImagePresenter(UploadNoteImageListener(item),bucketType)
        presenter.uploadHostCommentPic(filePath)
        // When the caller passed null, a new map is created here, and only this presenter holds
        // it.
        if (mUploadTaskMap == null){
            mUploadTaskMap = HashMap()
        }
        mUploadTaskMap?.put(item,presenter)
    }
    inner class UploadNoteImageListener(val mItem: RentImageItem) : UploadNoteImageContract.View {
        var animator : ValueAnimator? = null
        /**
         * Value the next animation starts from, carried over from the animation it replaces.
         */
        var start :Int = 0
        override fun publishProgress(progress: Int) {
            val mSelectPhotos = mSelectPhotos
            // Upload progress can arrive off the main thread, so view work is posted to the UI
            // thread; with a null activity the update is dropped.
            activity?.runOnUiThread {
                // The item's list position is used as the adapter position to find its view holder;
                // it is null for items not laid out, and the update is then skipped.
                if (mSelectPhotos.indexOf(mItem) != -1) {
                    val childAt = mRecycleView
                            .findViewHolderForAdapterPosition(mSelectPhotos.indexOf(mItem))?.itemView
                    if (childAt != null) {
                        val view_progress = childAt.findViewById<View>(R.id.view_progress) as TextView
                        val progressBar = childAt.findViewById<View>(R.id.progressbar) as ProgressBar
                        // The bar starts full and counts down as the upload proceeds.
                        progressBar.max = 100
                        progressBar.progress = 100
                        if (progress == -1){  // 失败
                            // A running progress animation would write over the failure.
                            animator?.cancel()
                            view_progress.setText(R.string.reupload_note_msg)
                            view_progress.visibility = View.VISIBLE
                            // Storing -1 on the item keeps the failed state after the row's view
                            // is gone.
                            mItem.progress = - 1
                        }else {
                            view_progress.visibility = View.GONE
                            if (animator != null){
                                animator!!.cancel()
                                // The new animation resumes where the cancelled one stood, so a
                                // step from 40 to 70 animates 40 to 70 instead of restarting at 0.
                                start = animator!!.animatedValue as Int
                            }
                            animator = ValueAnimator.ofInt(start,progress)
                            animator!!.addUpdateListener { valueAnimator ->
                                val remaining = 100 - (valueAnimator.animatedValue as Int)
                                // The bar shows what is left, so an animated value of 25 sets the
                                // bar and mItem.progress to 75.
                                progressBar.progress = remaining
                                mItem.progress = remaining
                            }
                            // Every progress step animates over 2000 ms, whatever its size.
                            animator!!.duration = 2000
                            animator!!.start()
                        }
                    }
                }
            }
        }


        override fun onPostResult(result: UploadReportImageResultInfo?) {
            // 上传成功 添加路径
            if (result != null){
                // The server id arrives as a String, and toLong throws if it is not numeric.
                mItem.id = result.id.toLong()
                mItem.picPath = result.path
                // The item's own picKey and picName become its type and display name for the later
                // send.
                mItem.picType = mItem.picKey
                mItem.displayName = mItem.picName
                // Only successful uploads reach this list; a failed item stays out until it is
                // uploaded again.
                mNeedSend2ServerPics.add(mItem)
            }
        }

    }


}
