/*
 * Callback that receives a comment text together with the position it belongs to.
 */
package com.lorletec.matrixgs.home.adapter

interface OnModifyCommentClickListener {

     fun onClick(text: String, position: Int);
}
