/*
 * Builds and shows the app's dialogs in two ways: CustomDialog instances assembled through the
 * private createDialog builder path, and DialogFragments (InputDialog, GSDialog or any caller's
 * fragment) added to an activity's fragment manager. The call, two-button, no-permission and
 * update-error helpers all route through createDialog, which picks one or two buttons from which
 * titles are non-empty. The fragment helpers pass their text through a Bundle under fixed keys,
 * attach click listeners directly to the instance, and commit with commitAllowingStateLoss. A null
 * activity or fragment manager leaves the transaction null, so nothing is shown and no error is
 * raised.
 */
package com.lorletec.matrixgs.libuikit.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.util.TelUtil

object DialogUtil {

    /**
     * Asks for confirmation before dialing telNum, with Cancel on the left (no listener) and Call
     * on the right; an empty number shows a toast and no dialog.
     */
    fun showDialogCall(context: Context, telNum: String) {
        if (telNum.isEmpty()) {
            ToastUtil.toast(context, R.string.tel_is_empty)
            return
        }
        createDialog2ButtonMsg(context, context.getString(R.string.dialog_title_notice),
                context.getString(R.string.call_prompt) + telNum, context.getString(R.string.btn_cancel), null,
                context.getString(R.string.btn_call), DialogInterface.OnClickListener { dialog, which ->
            if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return@OnClickListener
            if (TextUtils.equals("", telNum)) {
                return@OnClickListener
            }
            val tel = TelUtil.trimDash(telNum)
            try {
                val uri = Uri.parse("tel:$tel")
                if (uri != null) {
                    val intent = Intent(Intent.ACTION_CALL, uri)
                    // NEW_TASK is required because context may not be an Activity, and starting an
                    // activity from a non-Activity context without this flag throws.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // ACTION_CALL dials directly and needs the CALL_PHONE permission; a
                    // SecurityException or a missing handler is caught below.
                    context.startActivity(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any failure to parse the number or start the call ends in the no_tele_service
                // toast, not a crash.
                ToastUtil.toast(context, R.string.no_tele_service)
            }

            // Runs after both success and failure, but not when the analytics bridge returns 1 or
            // the number is empty, since those return earlier.
            dialog.dismiss()
        }).show()
    }


    /**
     * The dialog is returned without being shown; btn1 maps to the left button only when both
     * titles are non-empty.
     */
    fun createDialog2ButtonMsg(context: Context?, title: String?, msg: String?, btn1title: String?,
                               mlistener1: DialogInterface.OnClickListener?, btn2title: String?, mlistener2: DialogInterface.OnClickListener?): CustomDialog {
        return createDialog(context, title, msg, btn1title, mlistener1, btn2title, mlistener2, null)
    }

    /**
     * The empty second title makes createDialog produce a single right-hand button with no
     * listener.
     */
    fun showNoAuthDialog(context: Context?) {
        createDialog2ButtonMsg(context, "提示", "账号暂未分配员工权限，请联系老板至广厦PC版-员工管理分配权限后登录", "知道了", null, "", null).show()
    }

    fun createAppUpdateErrorDialog(context: Context?, title: String?, msg: String?, btn1title: String?,
                                   mlistener1: DialogInterface.OnClickListener?): CustomDialog {
        return createDialog2ButtonMsg(context, title, msg, btn1title, mlistener1, "", null)
    }

    private fun createDialog(context: Context?,
                             title: String?, msg: String?,
                             btn1title: String?, mlistener1: DialogInterface.OnClickListener?,
                             btn2title: String?, mlistener2: DialogInterface.OnClickListener?,
                             contentView: View?): CustomDialog {
        val builder = CustomDialog.Builder(context).setTitle(title)
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg)
        }
        // Example: ("Cancel", l1, "Call", l2) gives left Cancel/l1 and right Call/l2; ("OK", l1,
        // "", null) gives only right OK/l1; ("", l1, "Call", l2) puts the empty btn1 on the right
        // and drops btn2 and l2.
        if (!TextUtils.isEmpty(btn1title) && !TextUtils.isEmpty(btn2title)) {
            builder.setRightBtnText(btn2title, mlistener2)
            builder.setLeftBtnText(btn1title, mlistener1)

        } else {
            builder.setRightBtnText(btn1title, mlistener1)

        }
        // Every shown caller passes null, so no custom content view is set.
        if (contentView != null) {
            builder.setContentView(contentView)
        }
        val dialog = builder.create()
        return dialog

    }

    /**
     * Only non-empty strings are stored, under the keys "title", "content", "left" and "right"; a
     * null or empty value leaves its key out of the arguments entirely.
     */
    fun showInputDialog(activity: FragmentActivity?, title: String?, content: String?, btnLeftText: String?, leftListener: View.OnClickListener?, btnRightText: String?, rightListener: View.OnClickListener?) {
        val dialog = InputDialog()
        val bundle = Bundle()
        val transaction = activity?.supportFragmentManager?.beginTransaction()
        if (!title.isNullOrEmpty()) {
            bundle.putSerializable("title", title)
        }
        if (!content.isNullOrEmpty()) {
            bundle.putSerializable("content", content)
        }
        if (!btnLeftText.isNullOrEmpty()) {
            bundle.putSerializable("left", btnLeftText)
        }
        if (!btnRightText.isNullOrEmpty()) {
            bundle.putSerializable("right", btnRightText)
        }
        dialog.arguments = bundle
        if (leftListener != null) {
            dialog.setLeftListener(leftListener)
        }
        if (rightListener != null) {
            dialog.setRightListener(rightListener)
        }
        // The empty tag means the fragment can't be found by tag later. commitAllowingStateLoss
        // avoids the exception thrown when committing after the activity has saved its state.
        transaction?.add(dialog, "")
        transaction?.commitAllowingStateLoss()
    }

    /**
     * 展示GS通用Dialog 左右按钮
     * 默认左右按钮click为dismiss dialog 自定义点击事件则会覆盖
     */
    fun showGSDialog(activity: FragmentActivity?, title: String?, content: String?, btnLeftTitle: String?, leftListener: GSDialog.OnDialogBtnClick?, btnRightTitle: String?, rightListener: GSDialog.OnDialogBtnClick?, isCancelable: Boolean = true) {
        val dialog = GSDialog()
        val bundle = Bundle()
        val transaction = activity?.supportFragmentManager?.beginTransaction()
        // All four strings travel in one Serializable under "data", which GSDialog.onCreateView
        // reads; null values are kept, and GSDialog hides a button whose title is null or empty.
        bundle.putSerializable("data", GSDialog.GSDialogInfo(title, content, btnLeftTitle, btnRightTitle))
        dialog.arguments = bundle
        // When false, the back key and touches outside the dialog do not dismiss it.
        dialog.isCancelable = isCancelable
        dialog.setOnBtnClickListener(object : GSDialog.OnDialogBtnClick {
            override fun onClick(dialogType: Int, dialog: DialogFragment) {
                when (dialogType) {
                    // 1 is the left button and 2 the right, as GSDialog reports them; any other
                    // value does nothing.
                    1 -> if (leftListener == null) dialog.dismiss() else leftListener.onClick(dialogType, dialog)
                    2 -> if (rightListener == null) dialog.dismiss() else rightListener.onClick(dialogType, dialog)
                }
            }
        })
        transaction?.add(dialog, "")
        transaction?.commitAllowingStateLoss()

    }

    /**
     * Overwrites the dialog's arguments with bundle, so this must happen before the fragment is
     * added; the tag defaults to "".
     */
    fun showDialogFragment(dialog: DialogFragment, bundle: Bundle, fragmentActivity: FragmentActivity?, tag: String = "") {
        val transaction = fragmentActivity?.supportFragmentManager?.beginTransaction()
        dialog.arguments = bundle
        transaction?.add(dialog, tag)
        transaction?.commitAllowingStateLoss()
    }

}
