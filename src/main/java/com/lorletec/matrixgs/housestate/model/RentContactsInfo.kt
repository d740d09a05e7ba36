/*
 * Contact name, mobile and user id, each nullable and reassignable after construction.
 */
package com.lorletec.matrixgs.housestate.model

data class RentContactsInfo(var contactsName:String?, var contactsMobile:String?, var contactsUserId:String?)
