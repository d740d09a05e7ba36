/*
 * Shows a full-screen dialog with one row for each publish entry passed in the arguments. onCreate
 * reads the entry list, and onCreateView inflates the layout and calls setItem to add the rows to
 * a container. Entries with display set to false are shown greyed out and do not respond to taps.
 * A tap on an enabled row records a tracking event for three known schemes, opens the entry's
 * scheme through SchemeRouteUtil and closes the dialog. With no data, only the close button works.
 */
package com.lorletec.matrixgs.home.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.home.bean.HouseInputEntry
import com.lorletec.matrixgs.home.bean.HouseInputEntryObject
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.libuiframe.BaseDialogFragment
import com.lorletec.matrixgs.route.SchemeRouteUtil
import com.lorletec.matrixgs.util.GSImageLoader

/**
 * 发布房源弹窗
 */
class PublishHouseDialog : BaseDialogFragment() {
    private var mHouseInputEntryList: List<HouseInputEntry>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
        // The null check avoids a failed cast when no "data" argument is given; the list then
        // stays null and no rows are built.
        if (arguments?.getSerializable("data") != null)
            mHouseInputEntryList = (arguments?.getSerializable("data") as HouseInputEntryObject).list
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_publish_house, container, false)

        view.findViewById<LinearLayout>(R.id.ll_close).setOnClickListener { this.dismiss() }

        setItem(view)

        return view
    }

    private fun setItem(rootView: View) {
        val root = rootView.findViewById<LinearLayout>(R.id.ll_container)
        // onEach is used only to loop over the entries; the list it returns is not used.
        mHouseInputEntryList?.onEach { itemData ->
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_publish_house, root, false)

            GSImageLoader.display(context, itemData.icon, itemView.findViewById(R.id.iv_icon))

            itemView?.findViewById<TextView>(R.id.tv_title)?.text = itemData.name

            // Disabled entries are still shown, with their title greyed out using a colour taken
            // from the application context.
            if (!itemData.display)
                itemView?.findViewById<TextView>(R.id.tv_title)
                        ?.setTextColor(ContextCompat.getColor(BaseMatrixApplication.Instance.getInstance(), R.color.gray_CCCCCC))

            // Only entries that are displayed get a click handler, so tapping a greyed row does
            // nothing.
            if (itemData.display)
                itemView.setOnClickListener {
                    val paramMap = HashMap<String, String>()
                    // Missing cached user details fall back to empty strings, so the map never
                    // holds null values.
                    paramMap.put("guangsha_ucid", HomeCacheHelper.getUserDetailInfo()?.id ?: "")
                    paramMap.put("businesscode", HomeCacheHelper.getUserDetailInfo()?.businessCode ?: "")

                    // A scheme that matches none of these cases records no event but is still
                    // opened below.
                    when(itemData.scheme) {
                        "gaungsha://house/normal/entire" ->
                            DigUploadHelper.saveWithMap("34901", paramMap, "guangsha/plus")
                        "gaungsha://house/centralized" ->
                            DigUploadHelper.saveWithMap("34905", paramMap, "guangsha/plus")
                        "gaungsha://house/normal/joint" ->
                            DigUploadHelper.saveWithMap("34904", paramMap, "guangsha/plus")
                    }
                    SchemeRouteUtil.open(context, itemData.scheme)
                    // Closes the dialog after routing so it does not stay behind the screen that
                    // was opened.
                    dismiss()
                }

            root.addView(itemView)
        }
    }
}
