package com.lorletec.matrixgs.home.net

import com.lorletec.matrixgs.home.bean.BussinessInfo
import com.lorletec.matrixgs.net.BaseDataResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface HomeApiService {

    /**
     * The user's businesses whose name holds searchKey, a page at a time (pages start at 1).
     */
    @GET("api/business/listByPage")
    fun getBussinessListByPage(@Query("searchKey") searchKey: String,
                               @Query("page") page: Int,
                               @Query("pageSize") pageSize: Int): Observable<BaseDataResponse<List<BussinessInfo>>>
}
