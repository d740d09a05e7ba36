/*
 * Lists repeated image ids as tappable rows. Tapping a row asks the server, through
 * HouseApiService, whether that rent unit may be viewed. The request runs on the io scheduler and
 * delivers its result on the main thread, inside a CallbackWrapper that is given the shared
 * loading dialog. With permission, the rent type picks the entire-house or joint-rent detail
 * activity, which is started with the code under houseUnitCodeKey; without permission, a contact
 * info dialog is shown. createViewHolder must run before any tap, because it sets the lateinit
 * loading dialog.
 */
package com.lorletec.matrixgs.housestate.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.component.Const
import com.lorletec.matrixgs.housestate.activity.EntireHouseStateDetailActivity
import com.lorletec.matrixgs.housestate.activity.HouseStateDetailActivity
import com.lorletec.matrixgs.housestate.api.HouseApiService
import com.lorletec.matrixgs.housestate.dialog.HouseContactInfoDialog
import com.lorletec.matrixgs.housestate.model.CheckHouseUnitInfo
import com.lorletec.matrixgs.libuiframe.rv.BaseRVAdapter
import com.lorletec.matrixgs.libuiframe.rv.BaseViewHolder
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemClickListener
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemLongClickListener
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RepetitionPicIdAdapter : BaseRVAdapter<String>(){

    override fun createViewHolder(context: Context, parent: ViewGroup): BaseViewHolder<*> {
        // Each new holder replaces the adapter-wide dialog with one built from its own context, so
        // all rows share whichever dialog was created last.
        loadingDialog = LoadingDialog(context)
        return ViewHolder(context, parent, R.layout.repetition_pic_id)
    }

    inner class ViewHolder(context: Context, root: ViewGroup, @LayoutRes layoutRes: Int) : BaseViewHolder<String>(context, root, layoutRes) {

        private val mRepetitionPicId : TextView = itemView.findViewById(R.id.tv_repetition_id)
        private val mClickLayout : RelativeLayout = itemView.findViewById(R.id.rl_item_house_id)

        override fun bindData(itemValue: String?, position: Int, total: Int, listener: OnRVItemClickListener<String>?, longClickListener: OnRVItemLongClickListener<String>?) {
            mRepetitionPicId.text = itemValue
            // The click sends the id bound to this row at bind time, together with the holder's
            // context.
            mClickLayout.setOnClickListener {
                checkHouseUnitAuthority(itemValue,context)
            }
        }
    }

    private lateinit var loadingDialog: LoadingDialog;

    /**
     * rentUnitCode is sent as given, including null. context is only used to build the intents and
     * to show the contact dialog.
     */
    fun checkHouseUnitAuthority(rentUnitCode : String?, context : Context?){
        ApiService.createService(HouseApiService::class.java)
                .getCheckHouseUnitInfo(rentUnitCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<CheckHouseUnitInfo>>(loadingDialog) {
                    // Only the success path is handled here; anything else is left to
                    // CallbackWrapper.
                    override fun onSuccess(result: BaseDataResponse<CheckHouseUnitInfo>) {
                        // 有权限时按 rentType 打开对应详情页，否则展示联系人弹窗
                        if (result.data.checkFlag) {
                            val rentType =result.data.rentType

                            // A rent type other than the two constants, or a null rent type,
                            // matches no branch, so nothing opens.
                            when(rentType?.toInt()) {
                                Const.RentType.RENT_TYPE_ENTIRE -> {
                                    val intent = Intent(context, EntireHouseStateDetailActivity::class.java)
                                    intent.putExtra("houseUnitCodeKey", rentUnitCode)
                                    context?.startActivity(intent)
                                }

                                Const.RentType.RENT_TYPE_JOINT -> {
                                    val intent = Intent(context, HouseStateDetailActivity::class.java)
                                    intent.putExtra("houseUnitCodeKey", rentUnitCode)
                                    context?.startActivity(intent)
                                }
                            }


                        } else {
                            showHouseContactDialog(context, result)
                        }
                    }
                })
    }

    /**
     * The dialog receives a new CheckHouseUnitInfo built from the response fields. context must be
     * a FragmentActivity, because it is cast to one before the dialog is shown.
     */
    private fun showHouseContactDialog(context: Context?,result : BaseDataResponse<CheckHouseUnitInfo>) {
        val houseContactInfoDialog = HouseContactInfoDialog()
        var bundle = Bundle()
        bundle.putString("CONTACT_INFO", result.data.contactsName)
        bundle.putSerializable("CONTACT_INFO", CheckHouseUnitInfo(result.data.checkFlag, result.data.contactsName,
                result.data.contactsMobile, result.data.rentUnitCode, result.data.rentType))
        DialogUtil.showDialogFragment(houseContactInfoDialog, bundle, context as FragmentActivity)

    }

}
