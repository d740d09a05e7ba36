/*
 * Customer service phone entry, where Gson maps the JSON key "phonetitle" onto phoneTitle.
 */
package com.lorletec.matrixgs.mine.model

import com.google.gson.annotations.SerializedName

data class CustomerServicePhone(
        val phone: String?,
        @SerializedName("phonetitle")
        val phoneTitle: String?,
        val suffix: String?
)
