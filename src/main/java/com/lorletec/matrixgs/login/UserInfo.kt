/*
 * Login data for one user: ids, tickets and security code; only token (nullable) and
 * ticketGrantingTicket can be reassigned.
 */
package com.lorletec.matrixgs.login

data class UserInfo(
    val userId: String,
    val account: String,
    val ucId: String,
    val username: String,
    var token: String?,
    var ticketGrantingTicket: String,
    val loginTicket: LoginTicket,
    val securityCode: String,
    val sendMessage: String,
    val sendToPhoneNumber: String
)
