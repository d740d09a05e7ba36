/*
 * Contract between a room-edit view, which supplies pictures and match data and controls loading,
 * toasts and button state, and a presenter that attaches to and detaches from it.
 */
package com.lorletec.matrixgs.component.editroom

import com.lorletec.matrixgs.inputhouse.bean.RentImageItem
import java.util.ArrayList

interface RoomEditContract {

    interface IView{

        fun refreashFacilitiesView()

        fun getPicInfo() : ArrayList<RentImageItem>

        fun getHouseMatchData() : String

        fun showLoadingDialog(show:Boolean)

        fun enableButton(enable:Boolean)

        fun showToast(text: String)
    }

    interface IPresenter {

        fun attach(view: IView?)

        fun detach()
    }

}
