/*
 * Places the room-info sections in a fixed top-to-bottom order inside ll_container and pairs this
 * fragment with RoomInfoInputPresenter.
 */
package com.lorletec.matrixgs.component.editroom

import android.view.View
import android.widget.LinearLayout

import com.lorletec.matrixgs.R

class RoomInfoInputFragment : BaseRoomInfoFragment() {

    /**
     * The call order sets the on-screen order of the sections.
     */
    override fun addViews(view: View) {
        var containerView = view.findViewById<LinearLayout>(R.id.ll_container)
        addHouseInfoView(containerView)
        addSwitchView(containerView)
        addWindowTypeView(containerView)
        addHouseMatchView(containerView)
        addHouseContactView(containerView)
        addHousePicView(containerView)
    }

    override fun generatePresenter(): RoomInfoPresenter =
            RoomInfoInputPresenter(this)
}
