/*
 * Holds a card's scheme, description and optional push content text.
 */
package com.lorletec.matrixgs.home.bean

data class ImUniversalCard(
    val scheme: String,
    val desc: String,
    val push_content: String?
)
