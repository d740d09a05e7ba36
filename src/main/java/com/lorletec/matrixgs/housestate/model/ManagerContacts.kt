/*
 * Holds one contact's user id, name and mobile number, each possibly null.
 */
package com.lorletec.matrixgs.housestate.model

data class ManagerContacts(
    val contactsUserId: String?,
    val contactsName: String?,
    val contactsMobile: String?
)
