/*
 * Serializable flags for one business record: which actions are allowed, plus its report marker.
 */
package com.lorletec.matrixgs.home.bean

import java.io.Serializable

data class BusinessOprParam(
    val remark: Boolean = false,//是否可备注
    val lookHouse: Boolean = false,//是否可登记带看
    val callback: Boolean = false,//是否可发起回访
    val report:Int//举报标记，0:未举报，1：已举报
):Serializable
