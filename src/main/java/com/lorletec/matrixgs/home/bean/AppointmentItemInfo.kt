/*
 * Describes a single appointment record and implements java.io.Serializable so it can go through
 * Java serialization. Most fields are read-only, but the callback status, its description and the
 * remark are vars that can change after creation.
 */
package com.lorletec.matrixgs.home.bean

import java.io.Serializable

data class AppointmentItemInfo(
    val businessId : Long, // 标识和主键
    val appointmentId : String, //	预约ID
    val businessTime : String,
    val appointmentType : Int, // 	看房：1 签约：2
    val appointmentTypeDesc : String,
    var callbackStatus : Int, // 回访状态：1-待回访状态；2-无需回访状态；3-已回访状态
    var callbackStatusDesc : String,
    val entityCode : String, // 实体编号：房源、房东、租客编号
    val entityDesc : String, //实体描述：房源、房东、租客姓名、简介、描述
    val entityType : Int, //	房东：1 房源：2 租客：3
    val ucid : Long,
    val mobile : String,
    val scheduleDate : String,
    val schedulePmOrAm : String, //a.m.：上午 p.m.：下午
    val scheduleStartTime : String,
    val scheduleEndTime : String,
    val message : String,
    var remark : String,
    val enableCallBack: Boolean // 是否允许回访
): Serializable
