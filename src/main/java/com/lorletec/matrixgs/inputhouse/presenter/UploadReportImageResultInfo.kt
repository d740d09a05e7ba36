/*
 * Holds the id, file name and path returned for an uploaded image.
 */
package com.lorletec.matrixgs.inputhouse.presenter

import java.io.Serializable

data class UploadReportImageResultInfo(val id: String, val fileName: String,val path: String) : Serializable
