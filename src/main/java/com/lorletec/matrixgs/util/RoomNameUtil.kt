/*
 * Keeps a sorted pool of free room names 房间A to 房间Z. getRoomName hands out and removes the lowest
 * one, and addRoomName returns one to the pool. Every call does nothing, and getRoomName returns
 * null, until initRoomNameData fills the pool.
 */
package com.lorletec.matrixgs.util

import java.util.TreeSet
import java.util.regex.Pattern

object RoomNameUtil {

    private var roomName :TreeSet<String>? = null
    private val patten = Pattern.compile("^[房][间][A-Z]$")

    fun getRoomName():String? {
        // This is null when the pool is empty, so callers must handle running out of names.
        val name = roomName?.firstOrNull()
        name?.let { roomName?.remove(it) }
        return name
    }

    fun addRoomName(name:String) {
        if(patten.matcher(name).matches()){
            roomName?.add(name)
        }
    }

    fun removeRoomName(name:String) {
        if(patten.matcher(name).matches()){
            roomName?.remove(name)
        }
    }

    fun initRoomNameData() {
        roomName = TreeSet()
        for (i in 'A'.toInt()..'Z'.toInt()) {
            roomName?.add("房间${i.toChar()}")
        }
    }
}
