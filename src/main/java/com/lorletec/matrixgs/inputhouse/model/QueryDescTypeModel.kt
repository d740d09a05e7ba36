/*
 * Pairs a nullable type code with a non-null list of special enumeration queries.
 */
package com.lorletec.matrixgs.inputhouse.model

data class QueryDescTypeModel(
        val typeCode: Int?,
        val specialEnumerationQueryDtoList: List<SpecialEnumerationQuery>
)
