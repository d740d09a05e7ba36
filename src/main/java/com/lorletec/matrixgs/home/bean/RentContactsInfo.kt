package com.lorletec.matrixgs.home.bean

import java.io.Serializable

/**
 * 团队联系人
 */
data class RentContactsInfo(var contactsUserId: String?, var contactsName: String?, var contactsMobile: String?): Serializable {
    /**
     * 手机号、用户id、姓名是否均不为空
     *
     * @return Boolean
     */
    fun isNotEmpty() = !contactsMobile.isNullOrEmpty()&&!contactsUserId.isNullOrEmpty()&&!contactsName.isNullOrEmpty()
}
