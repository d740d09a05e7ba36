/*
 * Holds a picture path, a numeric picture type and its text form, all nullable.
 */
package com.lorletec.matrixgs.housestate.model

data class QualificationPic(val picPath:String?,val picType:Int?,val picTypeStr:String?)
