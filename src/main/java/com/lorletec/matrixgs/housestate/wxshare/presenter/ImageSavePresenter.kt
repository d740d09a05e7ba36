/*
 * Builds a list of the selected share images and passes it, with the share info, to a
 * ProgressDialog shown through a fragment transaction. When the dialog's listener reports that
 * every image is finished, the presenter replaces the dialog with a result dialog. The result
 * dialog's acknowledge button calls the optional listener set through setOnBtnClickListener and
 * posts EventCloseOpreationDialog on the default EventBus. Its second button calls
 * WxPayUtil().wakeUpWX(). When activity is null the transaction is never created, so no dialog
 * appears.
 */
package com.lorletec.matrixgs.housestate.wxshare.presenter

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.home.bean.EventCloseOpreationDialog
import com.lorletec.matrixgs.housestate.model.HouseShareInfo
import com.lorletec.matrixgs.housestate.wxshare.dialog.ProgressDialog
import com.lorletec.matrixgs.inputhouse.bean.RentImageItem
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.GSDialog
import com.lorletec.matrixgs.wxapi.WxPayUtil
import org.greenrobot.eventbus.EventBus

class ImageSavePresenter(val activity: FragmentActivity?) {

    /**
     * Optional callback that the acknowledge button of the success dialog calls with a null View.
     * It has to be set before that click, or nothing is notified.
     */
    private var mBtnClickListener: View.OnClickListener?=null

    fun createImage(shareCardList: ArrayList<RentImageItem>, shareInfo: HouseShareInfo?) {
        val dialog = ProgressDialog()
        val ft = activity?.supportFragmentManager?.beginTransaction()
        val argsBundle = Bundle()
        // Only items with isSelected true are passed on, in their original order. An empty
        // selection still opens the dialog, with an empty list.
        val picList = ArrayList<RentImageItem>()
        for (i in shareCardList){
            if (i.isSelected){
                picList.add(i)
            }
        }
        argsBundle.putSerializable("data", shareInfo)
        argsBundle.putSerializable("pic_list", picList)
        dialog.arguments = argsBundle
        dialog.setSaveListener(ProgressDialog.ImageSaveListener { successNum, errorNum, totalNum, isDismiss ->
            if ((successNum + errorNum) >= totalNum && !isDismiss) {
                dialog.dismiss()
                showSaveSuccessDialog(successNum)  //生成图片成功
            }
        })
        // The dialog is added with an empty tag and committed allowing state loss, so the commit
        // does not throw if the activity has already saved its state.
        ft?.add(dialog, "")
        ft?.commitAllowingStateLoss()
    }

    private fun showSaveSuccessDialog(successNum: Int) {
        val title = activity?.getString(R.string.success_save)
        // The count is put into a fixed message, so 0 saved still reads as a success message.
        val msg = "${successNum}张图片已经保存至手机相册，您可以自行发布朋友圈九宫格啦"
        val btnText = activity?.getString(R.string.i_know)
        DialogUtil.showGSDialog(activity, title, msg, btnText, object : GSDialog.OnDialogBtnClick {  //已知晓弹框
            override fun onClick(dialogType: Int, dialog: DialogFragment) {
                dialog.dismiss()
                mBtnClickListener?.onClick(null)
                EventBus.getDefault().post(EventCloseOpreationDialog())//保存成功，通知关闭弹窗
            }
        }, activity?.getString(R.string.open_wx_app), object : GSDialog.OnDialogBtnClick {
            override fun onClick(dialogType: Int, dialog: DialogFragment) {
                WxPayUtil().wakeUpWX()
            }
        })
    }

    fun setOnBtnClickListener(listener: View.OnClickListener){
        mBtnClickListener=listener
    }


}
