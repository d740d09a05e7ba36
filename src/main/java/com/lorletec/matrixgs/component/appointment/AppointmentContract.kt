/*
 * Groups the appointment view, model and presenter interfaces, each extending its BaseContract
 * counterpart unchanged.
 */
package com.lorletec.matrixgs.component.appointment

import com.lorletec.matrixgs.component.base.BaseContract

class AppointmentContract {

    interface IView : BaseContract.IView{

    }
    interface IModel : BaseContract.IModel {

    }
    interface IPresenter : BaseContract.IPresenter {

    }
}
