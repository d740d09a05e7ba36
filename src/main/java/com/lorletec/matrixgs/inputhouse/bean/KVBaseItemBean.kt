/*
 * Holds one nullable key and value pair as a data class.
 */
package com.lorletec.matrixgs.inputhouse.bean

data class KVBaseItemBean(var key: String?, var value: String?)
