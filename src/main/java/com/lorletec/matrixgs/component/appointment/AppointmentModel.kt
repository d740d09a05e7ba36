/*
 * Holds the appointment items shown by the list and sends the two network requests behind it. The
 * presenter calls fetchListData and fetchPhoneNum with its own observers. Each request runs on the
 * io scheduler and delivers to the main thread. The presenter then fills this model through clear
 * and addAll, and the view reads it back through size and get.
 */
package com.lorletec.matrixgs.component.appointment

import android.os.Bundle
import com.lorletec.matrixgs.component.base.BaseContract
import com.lorletec.matrixgs.home.bean.AppointmentInfo
import com.lorletec.matrixgs.home.bean.AppointmentItemInfo
import com.lorletec.matrixgs.home.bean.VirtualPhone
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.login.AccountApiService
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class AppointmentModel(presenter: BaseContract.IPresenter) : BaseContract.IModel {
    object RequestType {
        const val KEY = "key"
        const val LIST = "list"
        const val PHONE_NUM = "phone_num"
    }

    object RequestParamsKey {
        const val TYPE_FILITER = "type"
        const val DIAL_FILITER = "dial"
        const val TIME_FILITER = "time"
        const val PAGE_NUM = "page_id"
        const val CUSTOMER_ID = "customer_id"
    }

    /**
     * Backing list for size and get; a page appended by addAll follows the earlier pages, so
     * indexes keep load order.
     */
    private val mData = mutableListOf<AppointmentItemInfo>()

    private val mPresenter = presenter
    override fun size(): Int {
        return mData.size
    }

    fun clear() {
        mData.clear()
    }

    fun addAll(list: Collection<AppointmentItemInfo>) {
        mData.addAll(list)
    }

    /**
     * Sets callbackStatus to 1 on every item whose businessId equals id; a null id or an id
     * matching no item changes nothing.
     */
    fun updateItem(id: Long?) {
        if (id == null) {
            return
        }
        mData.forEach {
            it.takeIf { id == it.businessId }?.let {
                it.callbackStatus = 1
            }
        }
    }

    override fun get(index: Int): Any = mData.get(index)

    override fun fetchData(param: Bundle?) {
        when (param?.getString(RequestType.KEY)) {
            RequestType.LIST -> {

            }

            RequestType.PHONE_NUM -> {

            }
        }
    }

    override fun postData() {
        TODO("not implemented")
    }

    fun fetchListData(
        type: Int?,
        dial: Int?,
        time: Long?,
        pageId: Int,
        listObserver: DisposableObserver<BaseDataResponse<AppointmentInfo>>
    ) {
        // The service takes dial before type, the reverse of this method's parameter order. The
        // business code comes from the last selected user, and null is passed when none is cached.
        // subscribeOn runs the call on the io scheduler and observeOn hands results to the
        // observer on the main thread.
        ApiService.createService(AccountApiService::class.java)
            .getAppointmentList(
                HomeCacheHelper.getUserUserLastSelect()?.businessCode,
                123456, dial, type, time, pageId, 20
            ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(listObserver)
    }

    fun fetchPhoneNum(id: String, phoneObserver: DisposableObserver<BaseDataResponse<VirtualPhone>>) {
        // Same threading as fetchListData; the id goes to the service exactly as given.
        ApiService.createService(AccountApiService::class.java)
            .getAppointmentVirtualPhoneNum(id, 7).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(phoneObserver)
    }

}
