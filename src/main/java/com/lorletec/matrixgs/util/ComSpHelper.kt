package com.lorletec.matrixgs.util

import android.content.Context
import android.content.SharedPreferences

/**
 * Small values kept in SharedPreferences, one file per module; objects are kept as JSON strings.
 */
object ComSpHelper {

    private fun sp(module: String): SharedPreferences =
        UIUtils.getContext().getSharedPreferences(module, Context.MODE_PRIVATE)

    /**
     * "" when nothing is stored.
     */
    fun getString(module: String, key: String): String {
        return sp(module).getString(key, "") ?: ""
    }

    /**
     * isApply false writes at once (commit), for a caller that ends the process right after.
     */
    fun putString(module: String, key: String, value: String?, isApply: Boolean = true) {
        val editor = sp(module).edit().putString(key, value)
        if (isApply) editor.apply() else editor.commit()
    }

    fun getInt(module: String, key: String): Int {
        return sp(module).getInt(key, 0)
    }

    fun putInt(module: String, key: String, value: Int) {
        sp(module).edit().putInt(key, value).apply()
    }

    fun getBoolean(module: String, key: String, defaultValue: Boolean): Boolean {
        return sp(module).getBoolean(key, defaultValue)
    }

    fun putBoolean(module: String, key: String, value: Boolean) {
        sp(module).edit().putBoolean(key, value).apply()
    }

    fun <T> getObject(module: String, key: String, clazz: Class<T>): T? {
        return JsonUtil.getData(getString(module, key), clazz)
    }

    fun putObject(module: String, key: String, value: Any?) {
        putString(module, key, JsonUtil.toJsonStr(value))
    }

    fun clearObject(module: String, key: String) {
        sp(module).edit().remove(key).apply()
    }
}
