/*
 * Payload of a wallet completion reply: the pay status and order details, both nullable.
 */
package com.lorletec.matrixgs.wallet.model

data class Data(
    val extraData: ExtraData?,
    val payStatus: String?
)
