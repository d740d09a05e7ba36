/*
 * Holds the same immutable securityCode and sendMessage pair that UserInfo also carries.
 */
package com.lorletec.matrixgs.login

data class VerificationBean (
    val securityCode: String,
    val sendMessage: String
)
