/*
 * Declares generic model, presenter and view interfaces: a presenter attaches a view and owns an
 * indexable model, with data, commands and UI parameters all passed as Bundles.
 */
package com.lorletec.matrixgs.component.base

import android.os.Bundle

public class BaseContract {

    interface IModel {
        fun fetchData(data: Bundle?)
        fun postData()
        fun get(index: Int): Any
        fun size():Int
    }

    interface IPresenter {
        fun attch(view: IView)

        fun getModel(): IModel

        fun refresh()

        fun fetchData(param: Bundle?)

        fun executeAction(cmd: Bundle?)
    }

    interface IView {

        fun refresh()
        fun showUi(param: Bundle?)
    }

}
