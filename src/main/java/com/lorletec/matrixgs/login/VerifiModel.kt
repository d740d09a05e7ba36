/*
 * Username and integer authType, both reassignable, compared by value as a data class.
 */
package com.lorletec.matrixgs.login

data class VerifiModel(
        var username:String,
        var authType:Int
)
