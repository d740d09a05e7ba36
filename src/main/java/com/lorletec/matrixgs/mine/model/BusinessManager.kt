/*
 * Immutable holder of a contact name and mobile number, both nullable.
 */
package com.lorletec.matrixgs.mine.model

data class BusinessManager(
        val contactsName: String?,
        val contactsMobile: String?
)
