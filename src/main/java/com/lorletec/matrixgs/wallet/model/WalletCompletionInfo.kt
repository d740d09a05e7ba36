/*
 * Top-level wallet completion reply: a code string and the nullable Data payload.
 */
package com.lorletec.matrixgs.wallet.model

data class WalletCompletionInfo(
    val data: Data?,
    val code: String?
)
