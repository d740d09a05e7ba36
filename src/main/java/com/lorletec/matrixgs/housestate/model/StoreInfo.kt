/*
 * Serializable store record whose equality and hash depend only on code, name and brandName,
 * ignoring selection and audit fields.
 */
package com.lorletec.matrixgs.housestate.model

import java.io.Serializable

data class StoreInfo(val code:String?, val name:String?, val brandName:String?,var isSelected:Boolean? = false, val auditStatus:String?, val auditDesc:String?,val auditResultDesc:String?):Serializable {

    /**
     * Stores that differ only in isSelected or audit fields count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is StoreInfo){
            if (other.code==code && other.name == name && other.brandName == brandName){
                return true
            }
        }
        return false
    }

    /**
     * Hashes the same three fields as equals, treating null as 0, so equal stores share a hash.
     */
    override fun hashCode(): Int {
        var result = code?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (brandName?.hashCode() ?: 0)
        return result
    }
}
