/*
 * Pairs a house info record with a view that may be absent.
 */
package com.lorletec.matrixgs.home.bean

import android.view.View
import com.lorletec.matrixgs.inputhouse.dialog.DialogInformationInput

/**
 * view may be null; data may not.
 */
data class GridBean(val view: View?, val data: DialogInformationInput.HouseInfoBean)
