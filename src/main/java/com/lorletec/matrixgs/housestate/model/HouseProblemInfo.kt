/*
 * Appeal data; only appealPicUrl has no default and can be reassigned after construction.
 */
package com.lorletec.matrixgs.housestate.model

data class HouseProblemInfo(val rentUnitCode: String = "",
                            val taskId: Long = 0,
                            val appealDesc: String = "",
                            var appealPicUrl: ArrayList<String>)
