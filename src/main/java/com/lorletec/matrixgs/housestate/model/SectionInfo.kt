/*
 * Named section with district and resblock ids; id copies resblockId only when omitted, so an
 * explicit null stays null.
 */
package com.lorletec.matrixgs.housestate.model

data class SectionInfo(val name:String?,val districtId:Long?,val resblockId:String?,val id:String? = resblockId) {

}
