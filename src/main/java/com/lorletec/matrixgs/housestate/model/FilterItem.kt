/*
 * Describes one named, keyed filter option.
 */
package com.lorletec.matrixgs.housestate.model

data class FilterItem (
    val name: String?,
    val key: String?,
    val singleSearch: Boolean?,
    var isSelected: Boolean?
)
