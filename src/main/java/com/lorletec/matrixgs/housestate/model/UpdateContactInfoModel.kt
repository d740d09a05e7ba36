/*
 * Carries nullable contact details for a rent unit and house, plus an optional nested
 * ManagerContacts value.
 */
package com.lorletec.matrixgs.housestate.model

data class UpdateContactInfoModel(
    val rentUnitCode: String?,
    val contactsUserId: String?,
    val contactsName: String?,
    val contactsMobile: String?,
    val houseCode: String?,
    val managerContacts: ManagerContacts?
)
