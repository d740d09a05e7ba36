/*
 * File helpers that delete a path, read the version code of an APK archive, and choose a cache
 * directory.
 */
package com.lorletec.matrixgs.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment

import java.io.File

object FileUtil {

    fun deleteFile(path: String): Boolean {
        return File(path).delete()
    }

    fun getApkInfo(absPath: String, context: Context): Int? {
        val pm = context.packageManager
        val pi = pm.getPackageArchiveInfo(absPath, PackageManager.GET_ACTIVITIES)
        // The result is null when the archive cannot be parsed.
        return pi?.versionCode
    }

    fun getCachePath(context: Context): String =
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
                context.externalCacheDir.path
            } else {
                context.cacheDir.path
            }
}
