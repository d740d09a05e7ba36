package com.lorletec.matrixgs.home.bean

/**
 * null 或 0 都算作没有值
 */
fun Long?.isNullOrEmpty0L(): Boolean = this == null || this == 0L
