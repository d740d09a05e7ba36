/*
 * Builds a room-information edit screen out of optional cards: an info input, a switch list, a
 * window-type picker, a facilities grid, a contact picker and a picture uploader. Subclasses place
 * these cards through the open add hooks from addViews. A presenter made by generatePresenter is
 * attached to an anonymous view object. It supplies each card's starting data and gets
 * notifyChanged after every user edit. The view object reads pictures and checked facilities back
 * from the cards when the presenter asks, and drives the loading dialog, toasts and the bottom
 * button. The presenter must exist before any add hook runs, because each card pulls its data from
 * it when created.
 */
package com.lorletec.matrixgs.component.editroom

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.activity.HouseContactActivity
import com.lorletec.matrixgs.inputhouse.bean.RentImageItem
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.inputhouse.cards.CardInformationInput
import com.lorletec.matrixgs.inputhouse.cards.CardPicUpload
import com.lorletec.matrixgs.inputhouse.cards.CardSingleOption
import com.lorletec.matrixgs.inputhouse.cards.CardSwitchListView
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput
import com.lorletec.matrixgs.inputhouse.dialog.PickViewDialog
import com.lorletec.matrixgs.inputhouse.fragment.BaseInputFragment
import com.lorletec.matrixgs.inputhouse.model.EnumBean
import com.lorletec.matrixgs.libuiframe.rv.OnRVItemClickListener
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.mine.cards.CommonConfigCardView
import com.lorletec.matrixgs.util.UIUtils

import java.io.Serializable

/**
 * Open base: subclasses override addViews to choose the cards and generatePresenter to change the
 * presenter.
 */
open class BaseRoomInfoFragment : BaseInputFragment() {

    protected var infoView: CardInformationInput? = null

    //房间配套卡片
    protected var mCommonConfigCardView: CommonConfigCardView? = null
    //开关列表卡片
    protected var mCardSwitchListView: CardSwitchListView? = null



    /**
     * CARD_PIC_REQUEST_CODE results are forwarded to the picture card; this class itself starts
     * only the contact activity, with HOUSE_CONTACT_REQUEST_CODE.
     */
    private var CARD_PIC_REQUEST_CODE = 100
    private var HOUSE_CONTACT_REQUEST_CODE = 101

    /**
     * Set only in addHousePicView, yet read by getPicInfo and onActivityResult; reading it before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var cardPicUpload: CardPicUpload
    private lateinit var loadingDialog: LoadingDialog

    /**
     * Each is set only by its add hook (contact or window type), and later overwritten with the
     * text the presenter returns after a selection.
     */
    private lateinit var tvHouseContact: TextView
    private lateinit var tvWindowType: TextView
    var mPresenter: RoomInfoPresenter? = null


    /**
     * Handed to the presenter in onCreateView; it reads card state on each call instead of keeping
     * copies.
     */
    private val mView = object : RoomEditContract.IView {
        override fun getPicInfo(): ArrayList<RentImageItem> {
                return cardPicUpload.mNeedSend2ServerPics
        }

        // Keeps only checked items and joins their attrValue with commas. For example, items ("1",
        // checked), ("2", unchecked), ("3", checked) give "1,3"; with no card, adapter or list the
        // result is an empty string.
        override fun getHouseMatchData(): String {
            return mCommonConfigCardView?.mAdapter?.getDataList()?.filter { it.status }?.joinToString(",")
                    {
                        "${it.attrValue}"
                    } ?: ""
        }

        override fun refreashFacilitiesView() {
           mCommonConfigCardView?.mAdapter?.notifyDataSetChanged()
        }

        override fun showLoadingDialog(show: Boolean) {
            if (show){
                loadingDialog.show()
            }else{
                loadingDialog.dismiss()
            }
        }

        override fun enableButton(enable: Boolean) {
             bottomCard?.setRightEnable(enable)
        }

        override fun showToast(text: String) {
            // Does nothing for null or empty text, or when the fragment has no activity.
            activity?.run {if (!text.isNullOrEmpty()) ToastUtil.getToast(this, text) }
        }

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view : View = LayoutInflater.from(context).inflate(R.layout.fragment_house_release_info, container, false)
        // Assigned from the freshly inflated layout before initBottomView runs below.
        llBottomContainer = view.findViewById(R.id.ll_bottom_container)
        loadingDialog= LoadingDialog(context)
        // The presenter is created and attached before the bottom bar and cards, since both read
        // from it. The !! on bottomClickLis and btnRightText throw if the presenter gives null.
        mPresenter = generatePresenter()
        mPresenter?.attach(mView as RoomEditContract.IView)
        initBottomView(mPresenter?.bottomClickLis!!,
                mPresenter?.btnRightText!!, "")
        // The bottom right button starts disabled; the presenter enables it through enableButton.
        mView.enableButton(false)


        addViews(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching stops the presenter from calling into a view that no longer exists.
        mPresenter?.detach()
        loadingDialog.dismiss()
    }

    protected open fun generatePresenter(): RoomInfoPresenter {
        return RoomInfoInputPresenter(this)
    }

    protected open fun addViews(view: View) {
    }

    protected open fun addHouseInfoView(container: LinearLayout) {
        // The null guard means repeated calls add this card only once; the window-type and contact
        // hooks have no such guard.
        if (infoView == null) {
            infoView = CardInformationInput(context!!, container)
            infoView?.initViewWithData(mPresenter?.getInputSourceData()!!)
            infoView?.setOnItemClickListener(object : CardInformationInput.InputItemClickListener {
                override fun onClick(dataSource: List<List<DialogInformationInput.HouseInfoBean>>, bean: DialogInformationInput.HouseInfoBean) {
                    val bundle = Bundle()
                    // The whole data source goes to the dialog as an InfoList under "data". On
                    // confirm the card is refreshed and the presenter notified; the name and value
                    // arguments are not used here.
                    bundle.putSerializable("data", DialogInformationInput.InfoList(dataSource) as Serializable)
                    val input = DialogInformationInput()
                    input.setOnConfirmClickListener(object : DialogInformationInput.OnConfirmClickListener {
                        override fun onClick(name: String?, value: String) {
                            infoView?.refresh()
                            mPresenter?.notifyChanged()
                        }
                    })
                    DialogUtil.showDialogFragment(input, bundle, activity)
                }
            })
            container.addView(infoView?.getView())
        }
    }


    protected open fun addSwitchView(container: LinearLayout) {
        if (mCardSwitchListView == null) {
            mCardSwitchListView = CardSwitchListView(context, container)
            mCardSwitchListView?.initViewWithData(mPresenter?.getSwitchDataList()!!)
            mCardSwitchListView?.setCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
                    // When the analytics bridge returns 1, the change stops here and the presenter
                    // is not notified.
                    if (1 == AnalyticsEventsBridge.onCompoundButtonCheckedChange(compoundButton, b)) {
                        return
                    }
                    mPresenter?.notifyChanged()
                }
            })
            container.addView(mCardSwitchListView?.getView())
        }


    }

    protected open fun addWindowTypeView(container: LinearLayout) {
        var c = CardSingleOption(context,container)
        c.initViewWithData("窗户类型")
        tvWindowType = c.mContent!!
        // Initial text comes from the presenter's cached window type.
        tvWindowType.setText(mPresenter?.applyWindowTypeCache())
        UIUtils.setMargins(c.mContainer, 0, 0, 0, 0)
        c.view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return
                }
                // Picker rows come from the presenter; the !! throws when there is no presenter.
                val dataWindowType = mPresenter?.prepareWindowTypeData()!!
                showWindowPickerView(dataWindowType)
            }

        })
        container.addView(c.getView())
    }

    protected open fun addHouseMatchView(container: LinearLayout) {
        if (mCommonConfigCardView == null) {
            mCommonConfigCardView = CommonConfigCardView(context!!, container)
            mCommonConfigCardView?.initViewWithData(mPresenter?.getFacilitiesDatas()!!,
                    true, "房屋配套")
            mCommonConfigCardView?.setItemClickListener(object : OnRVItemClickListener<EnumBean> {
                override fun onItemClick(item: EnumBean?, view: View, position: Int) {
                    //防空

                    item?.apply {
                        status = !status
                    }
                    mCommonConfigCardView?.mAdapter?.notifyDataSetChanged()
                    mPresenter?.notifyChanged()
                }
            })
            container.addView(mCommonConfigCardView?.getView())
        }
    }

    protected open fun addHouseContactView(container: LinearLayout) {
        var c = CardSingleOption(context,container)
        c.initViewWithData("房源联系人")
        tvHouseContact = c.mContent!!
        c.view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return
                }
                var i = Intent(context, HouseContactActivity::class.java)
                // The chosen contact comes back in onActivityResult under
                // HOUSE_CONTACT_REQUEST_CODE.
                startActivityForResult(i, HOUSE_CONTACT_REQUEST_CODE)
            }

        })
        tvHouseContact.setText(mPresenter?.applyContactMeCache())
        container.addView(c.getView())

    }


    protected open fun addHousePicView(housePicContainer: LinearLayout) {
        // The card gets this fragment as well as the container, and is capped at 20 pictures
        // below.
        cardPicUpload = CardPicUpload(context, this, housePicContainer)
        val session = activity as Activity

        val title = getString(R.string.bed_rom_pic)

        val tips = resources.getString(R.string.picture_description)
        cardPicUpload.initData(session, title, tips)
        cardPicUpload.setPictureLimitNumber(20)
        //房间预览回显
        val instance = HouseInputCacheInstance.getInstance()
        val roomInfo = instance.mExtraRoomInfo
        if (roomInfo != null) {

            if (!roomInfo.picInfoList.isNullOrEmpty()) {

                cardPicUpload.setCachePhotos(instance.mExtraRoomInfo?.picInfoList!!)
            }
        }
        housePicContainer.addView(cardPicUpload.getView())

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picture results are forwarded whatever the resultCode; contact results are used only on
        // RESULT_OK.
        if (requestCode == CARD_PIC_REQUEST_CODE) {
            cardPicUpload.onActivityResult(requestCode, resultCode, data)
        } else if (requestCode==HOUSE_CONTACT_REQUEST_CODE && resultCode == Activity.RESULT_OK){
            // The presenter stores the selected contact from the intent and returns the text to
            // show.
            tvHouseContact.setText(mPresenter?.saveUserSelectHouseContact(data))
        }
    }


    /**
     * Opens a picker dialog over the given options; confirming stores the choice through the
     * presenter and shows the returned text.
     */
    fun showWindowPickerView(dataWindowType: ArrayList<String>) {
        var windowDialog = PickViewDialog()
        windowDialog.setOnCancelClickListener(object : PickViewDialog.OnCancelClickListener {
            override fun onCancelClickListener() {
                windowDialog.dismiss()
            }

        })
        windowDialog.setOnConfirmClickListener(object : PickViewDialog.OnConfirmClickListener {
            override fun onConfirmClickListener(option1: Int, option2: Int, option3: Int) {
                super.onConfirmClickListener(option1, option2, option3)

                // The presenter maps the three wheel indices to a stored value and returns the
                // display text.
                tvWindowType.setText(mPresenter?.saveUserSelectWindowType(option1,option2,option3))
                windowDialog.dismiss()
            }

        })
        var b = Bundle()
        // Options go to the dialog under "pick_view_data".
        b.putSerializable("pick_view_data",dataWindowType as Serializable)
        windowDialog.setArguments(b)
        val ft = activity?.supportFragmentManager?.beginTransaction()
        ft?.add(windowDialog, "")
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state; a dialog added then is not brought back when that state is restored.
        ft?.commitAllowingStateLoss()
    }


}
