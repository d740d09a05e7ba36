/*
 * Room edit screen that uses RoomInfoEditPresenter. It fills the ll_container layout with the
 * house info, switch, window type and house match views, in that order.
 */
package com.lorletec.matrixgs.component.editroom

import android.view.View
import android.widget.LinearLayout
import com.lorletec.matrixgs.R

class RoomInfoEditFragment : BaseRoomInfoFragment(){

    override fun generatePresenter(): RoomInfoPresenter {
        return RoomInfoEditPresenter(this)
    }

    override fun addViews(view: View) {
        val container = view.findViewById<LinearLayout>(R.id.ll_container)

        addHouseInfoView(container)

        addSwitchView(container)

        addWindowTypeView(container)

        addHouseMatchView(container)
    }

}
