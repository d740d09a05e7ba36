/*
 * Serializable holder for a problem description and a nullable list of duplicate rent unit codes.
 */
package com.lorletec.matrixgs.housestate.model

import java.io.Serializable
import java.util.ArrayList

data class PicProblemInfo(val problemDesc: String?, val duplicateRentUnitCodes:ArrayList<String>?):Serializable {
}
