/*
 * Shows the house address form as a list backed by a presenter's adapter, with a bottom bar whose
 * right button the presenter enables. In onCreateView the fragment picks a presenter from its
 * arguments, attaches itself, and wires the adapter and bottom bar. Then onViewCreated asks the
 * presenter to fill the data, and onDestroyView detaches it. The presenter drives the screen
 * through the view methods, which open picker and input dialogs whose confirmations go back to the
 * presenter as picked positions or entered text.
 */
package com.lorletec.matrixgs.component.editaddr

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.component.Const
import com.lorletec.matrixgs.inputhouse.dialog.PickViewDialog
import com.lorletec.matrixgs.inputhouse.fragment.BaseInputFragment
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.GSDialog
import com.lorletec.matrixgs.libuikit.dialog.InputDialog
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog

class HouseAddrEditFragment: BaseInputFragment(), AddrEditContract.IView {

    private val TAG = javaClass.simpleName
    private var mPresenter: HouseAddrPresenter? = null
    private var mInputDialog: InputDialog? = null
    /**
     * Initialised in onCreateView, so showLoadingDialog must run only after that, since reading a
     * lateinit property earlier throws.
     */
    private lateinit var loadingDialog: LoadingDialog

    private var rvList: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_address_input, container, false)
        rvList=view.findViewById<RecyclerView>(R.id.rv_address)
        llBottomContainer = view.findViewById<LinearLayout>(R.id.ll_bottom_container)
        rvList?.layoutManager= LinearLayoutManager(context)
        // The presenter must exist and be attached before its adapter is read and before the
        // bottom bar is built from its click listener and button text, which are force-unwrapped
        // and would throw if null.
        mPresenter=generatePresenter()
        mPresenter?.attach(this)
        rvList?.adapter = mPresenter?.adapter
        val loading = LoadingDialog(context)
        loadingDialog = loading

        initBottomView(
            mPresenter!!.bottomClickLis!!,
            mPresenter!!.btnRightText!!, ""
        )
       // The right button starts disabled until the presenter turns it on through enableButton.
       bottomCard?.setRightEnable(false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Filling waits until the view exists, so the adapter and bottom bar are already wired
        // when the presenter starts.
        mPresenter?.fillData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is detached as this view is torn down, and the loading dialog is dismissed
        // so it does not stay showing.
        mPresenter?.detach()
        if (loadingDialog!=null){
           loadingDialog.dismiss()
        }
    }

    override fun showBusinessDialog(bundle: Bundle) {
        //选区划后选商圈
        val dialogBusiness = PickViewDialog()
        dialogBusiness.setOnCancelClickListener(object : PickViewDialog.OnCancelClickListener {
            override fun onCancelClickListener() {
                dialogBusiness.dismiss()
            }
        })
        dialogBusiness.setOnConfirmClickListener(object : PickViewDialog.OnConfirmClickListener {
            override fun onConfirmClickListener(arg1: Int, arg2: Int, arg3: Int) {
                super.onConfirmClickListener(arg1, arg2, arg3)
                // The three picked positions go to the presenter's branch confirm handler before
                // the picker closes.
                mPresenter?.preformBranchConfirmClick(arg1, arg2, arg3)
                dialogBusiness.dismiss()
            }
        })
        dialogBusiness.arguments = bundle
        val fragmentTransaction = activity?.supportFragmentManager?.beginTransaction()
        // commitAllowingStateLoss lets the dialog be added even after the activity state is saved;
        // with no activity the safe calls show nothing.
        fragmentTransaction?.add(dialogBusiness, "")
        fragmentTransaction?.commitAllowingStateLoss()
    }

    override fun showCityDialog(bundle: Bundle) {
        val dialogCity = PickViewDialog()
        dialogCity.setOnCancelClickListener(object : PickViewDialog.OnCancelClickListener {
            override fun onCancelClickListener() {
                dialogCity.dismiss()
            }
        })
        dialogCity.setOnConfirmClickListener(object : PickViewDialog.OnConfirmClickListener {
            override fun onConfirmClickListener(arg1: Int, arg2: Int, arg3: Int) {
                super.onConfirmClickListener(arg1, arg2, arg3)
                mPresenter?.preformCityConfirmClick(arg1, arg2, arg3)
                // Unlike the business picker, a city confirmation also asks the presenter to
                // notify changes after handling the picked positions.
                mPresenter?.notifyChanged()
                dialogCity.dismiss()
            }
        })
        dialogCity.arguments = bundle
        val fragmentTransaction = activity?.supportFragmentManager?.beginTransaction()
        fragmentTransaction?.add(dialogCity, "")
        fragmentTransaction?.commitAllowingStateLoss()
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            loadingDialog.show()
        } else {
            loadingDialog.dismiss()
        }
    }

    override fun showTip(
        title: String?,
        content: String?,
        btnLeftTitle: String?,
        leftListener: GSDialog.OnDialogBtnClick?,
        btnRightTitle: String?,
        rightListener: GSDialog.OnDialogBtnClick?
    ) {

        DialogUtil.showGSDialog(
            activity,
            title,
            content,
            btnLeftTitle,
            leftListener,
            btnRightTitle,
            rightListener
        )
    }

    override fun showToast(tip: String) {

        ToastUtil.getToast(context, tip)
    }

    override fun showInputDialog() {
        val dialog = InputDialog()
       // Both buttons return early when the analytics bridge call yields 1; otherwise the left one
       // only closes the dialog.
       val  leftLis=object : View.OnClickListener {
           override fun onClick(v: View?) {
               if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                   return
               }
               dialog.dismiss()
           }
        }
        val rightLis=object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return
                }
                // The entered text is saved as the room name through the presenter cast to
                // HouseAddrEditPresenter.
                val content = dialog.getContent()
                (mPresenter as HouseAddrEditPresenter).saveRoomName(content)

                dialog.dismiss()

            }
        }
        val bundle=Bundle()
        bundle.putSerializable("title",getString(R.string.edit_addr_input_room_name))
        dialog.arguments=bundle
        dialog.setLeftListener(leftLis)
        dialog.setRightListener(rightLis)
        val fragmentTransaction = activity?.supportFragmentManager?.beginTransaction()
        fragmentTransaction?.add(dialog, "")
        fragmentTransaction?.commitAllowingStateLoss()

    }

    override fun enableButton(enable: Boolean) {

        // Toggles the right button of the bottom bar set up by initBottomView in onCreateView.
        bottomCard?.setRightEnable(enable)
    }


    // type 0 is a new address input; otherwise the edit presenter depends on the rent type
    private fun generatePresenter(): HouseAddrPresenter? {
        // Missing arguments or a missing type give 0, which selects the input presenter.
        val type = arguments?.getInt("type", 0) ?: 0
        val rentType = arguments?.getInt("rent_type")
        return if (0 == type) {
            HouseAddrInputPresenter(this)
        } else {
            // Bundle.getInt returns 0 for an absent key, so rentType is null only when there are
            // no arguments. For example, type 1 with rent_type equal to RENT_TYPE_JOINT gives the
            // edit presenter, and any other rent type gives the entire edit presenter.
            if (rentType != null && Const.RentType.RENT_TYPE_JOINT == rentType) {
                HouseAddrEditPresenter(this)
            } else {
                HouseAddrEntireEditPresenter(this)
            }
        }
    }
}
