package com.gallarel.brightrent.libcomponent.net

open class BaseDataResponse<T>(
    val error_code: Int,
    val error_msg: String,
    val request_id: String,
    val data: T,
    val result: T,
    val status: Int
) {
    fun isOk(): Boolean {
        return error_code == 0 && data != null
    }

}
