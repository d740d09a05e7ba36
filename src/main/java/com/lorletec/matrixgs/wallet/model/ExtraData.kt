/*
 * Order details of a wallet payment, including the amount, all as nullable strings.
 */
package com.lorletec.matrixgs.wallet.model

data class ExtraData(
    val payAmount: String?,
    val payOrderId: String?,
    val tradeOrderId: String?
)
