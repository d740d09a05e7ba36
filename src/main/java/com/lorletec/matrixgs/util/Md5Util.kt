/*
 * Computes a lowercase hex MD5 of a string's UTF-8 bytes, and can apply that hash ten times in a
 * row.
 */
package com.lorletec.matrixgs.util

import java.nio.charset.Charset
import java.security.MessageDigest

object Md5Util {

  fun md5(str:String?):String?{
    var result: String ? = null
    val sb = StringBuffer()

    try {
      val md5 = MessageDigest.getInstance("md5")
      val sb1 = md5.digest(str.let {
        // With null input the assertion throws, the catch below handles it, and the method returns
        // null.
        it!!.toByteArray(Charset.forName("utf-8"))
      })
      sb1.forEach {
        // Each byte becomes two lowercase hex digits, which gives a 32-character string.
        sb.append(String.format("%02x",it))
      }
      result = sb.toString()
    }catch (e:Exception){
      e.printStackTrace()
    }

    return result
  }


  fun md5Loop10(str: String?): String? {
    var tempStr = str
    // Each round hashes the hex string produced by the round before. Once one round returns null,
    // every later round returns null too.
    for (i in 1..10) {
      tempStr = md5(tempStr)
    }
    return tempStr
  }

}
