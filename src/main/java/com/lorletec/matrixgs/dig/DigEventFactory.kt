/*
 * Builds analytics event maps and turns them into serialized upload beans. Each create method
 * starts from a fresh map holding the pid and puts the event id under "evt". Most also put a JSON
 * string of extra fields under "action". getRentActionBean then stamps the current and referring
 * page ids from RentAnalyticsUtils and serializes the map with Java object serialization. The
 * stamp is read when getRentActionBean runs, so it records the pages current at that moment, not
 * at map creation.
 */
package com.lorletec.matrixgs.dig

import com.cydetec.common.utils.base.LogUtil

import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream

import org.json.JSONException
import org.json.JSONObject

object DigEventFactory {
    private var DIG_PID_VALUE_RENT = "guangsha_app"

    private var ACTION = "action"

    private val TAG = DigEventFactory::class.java.simpleName

    /**
     * The getter builds a new HashMap on every access, so each create method mutates its own map
     * and nothing leaks into later events.
     */
    val rentDefaultMap: HashMap<String, String>
        get() {
            val map = HashMap<String, String>()
            map["pid"] = DIG_PID_VALUE_RENT
            return map
        }

    /**
     * Mutates requestMaps in place. "key" is filled with the current page id only when absent, so
     * a caller-supplied key wins, even the empty one from createWithActions. "f" is always
     * overwritten with the referring page. Returns null, after logging, if serialization throws.
     */
    fun getRentActionBean(requestMaps: HashMap<String, String>): DigActionBean? {
        // 为每条日志补充当前页面和来源页面
        if (!requestMaps.containsKey("key")) {
            requestMaps["key"] = RentAnalyticsUtils.mCurPageId
        }
        requestMaps["f"] = RentAnalyticsUtils.refere
        var bean: DigActionBean? = null
        try {
            val baos = ByteArrayOutputStream()
            val outputStream = ObjectOutputStream(
                baos
            )
            outputStream.writeObject(requestMaps)
            // Closing the object stream flushes its buffered data into baos; reading the bytes
            // before this could give a truncated stream.
            outputStream.close()
            baos.close()
            val dataToByte = baos.toByteArray()
            bean = DigActionBean(dataToByte)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message)
        }

        return bean
    }

    fun createEvt(evt: String): HashMap<String, String> {
        val map = rentDefaultMap
        map["evt"] = evt
        return map
    }

    internal fun createWithJsonStr(evtId: String, jsonStr: String): Map<String, String> {
        val map = rentDefaultMap
        map.put("evt", evtId)
        map.put(ACTION, jsonStr)
        return map
    }

    /**
     * Unlike the other creators, this also sets "event" and "key". Each entry of action is copied
     * as a string into one JSON object, e.g. action {a=1} gives action "{"a":"1"}".
     */
    fun createWithActions(
        evtId: String,
        event: String,
        action: HashMap<String, String>,
        uiCode: String
    ): HashMap<String, String> {
        val map = rentDefaultMap
        map.put("evt", evtId)
        map.put("event", event)
        map.put("key", uiCode)
        val jsonObject = JSONObject()
        for ((key, value) in action) {
            jsonObject.put(key, value)
        }
        map.put(ACTION, jsonObject.toString())
        return map
    }

    /**
     * Example: createOnlyNameEvt("e1", "x") returns pid, evt=e1 and action={"name":"x"}. A
     * JSONException is only logged, and action still gets whatever fields were put before it.
     */
    fun createOnlyNameEvt(evtId: String, nameValue: String): HashMap<String, String> {
        val map = rentDefaultMap
        map.put("evt", evtId)

        val jsonObject = JSONObject()
        try {
            jsonObject.put("name", nameValue)
        } catch (e: JSONException) {
            LogUtil.e(TAG, e.message)
        }

        map.put(ACTION, jsonObject.toString())
        return map
    }

    fun createApiErrorEvt(evtId: String, errorDetail: String): HashMap<String, String> {
        val map = rentDefaultMap
        map.put("evt", evtId)

        val jsonObject = JSONObject()
        try {
            jsonObject.put("error_detail", errorDetail)
        } catch (e: JSONException) {
            LogUtil.e(TAG, e.message)
        }

        map.put(ACTION, jsonObject.toString())
        return map
    }

    fun createNameAndIdEvt(evtId: String, nameValue: String, id: String): HashMap<String, String> {
        val map = rentDefaultMap
        map.put("evt", evtId)

        val jsonObject = JSONObject()
        try {
            jsonObject.put("name", nameValue)
            jsonObject.put("id", id)

        } catch (e: JSONException) {
            LogUtil.e(TAG, e.message)
        }

        map.put(ACTION, jsonObject.toString())
        return map
    }

    fun createSearchHouseEvt(
        evtId: String,
        searchText: String,
        count: String
    ): HashMap<String, String> {
        val map = rentDefaultMap
        map.put("evt", evtId)

        val jsonObject = JSONObject()
        try {
            jsonObject.put("search_text", searchText)
            jsonObject.put("count", count)
        } catch (e: JSONException) {
            LogUtil.e(TAG, e.message)
        }

        map.put(ACTION, jsonObject.toString())
        return map
    }

    fun createOnlySourceEvt(evtId: String, sourceValue: String): HashMap<String, String> {
        val map = rentDefaultMap
        map.put("evt", evtId)

        val jsonObject = JSONObject()
        try {
            jsonObject.put("source", sourceValue)
        } catch (e: JSONException) {
            LogUtil.e(TAG, e.message)
        }

        map.put(ACTION, jsonObject.toString())
        return map
    }

    fun createSearchCommunityEvt(
        evtId: String,
        count: String,
        resblockName: String
    ): HashMap<String, String> {
        val map = rentDefaultMap
        map.put("evt", evtId)

        val jsonObject = JSONObject()
        try {
            jsonObject.put("resblock_name", resblockName)
            jsonObject.put("count", count)
        } catch (e: JSONException) {
            LogUtil.e(TAG, e.message)
        }

        map.put(ACTION, jsonObject.toString())
        return map
    }

    /**
     * 上报name和rent_unit_id
     */
    fun createNameAndRentUnitIdEvt(
        evtId: String,
        name: String,
        rentUnitId: String?
    ): HashMap<String, String> {
        val map = rentDefaultMap
        map.put("evt", evtId)

        val jsonObject = JSONObject()
        try {
            jsonObject.put("name", name)
            // org.json's put removes the key when the value is null, so a null rentUnitId yields
            // an action holding only "name".
            jsonObject.put("rent_unit_id", rentUnitId)
        } catch (e: JSONException) {
            LogUtil.e(TAG, e.message)
        }

        map.put(ACTION, jsonObject.toString())
        return map
    }


}
