/*
 * Trims a phone string and turns every dash into a comma, so " 010-1 " gives "010,1".
 */
package com.lorletec.matrixgs.util

object TelUtil {

    fun trimDash(tel:String):String {
        return if(trim(tel).contains("-")){
            trim(tel).replace("-", ",")
        }else{
            trim(tel)
        }
    }

    private fun trim(text: String): String = text.trim { it <= ' ' }
}
