/*
 * Stores three per-account boolean flags that decide whether the new-feature prompts for shared
 * distributed houses are shown, persisting them through ComSpHelper. Each getter and setter
 * rebuilds the storage name from the module prefix and the logged-in account on every access.
 * Switching accounts therefore switches to a separate set of flags, and a flag that was never
 * written reads as true.
 */
package com.lorletec.matrixgs.housestate.cache

import com.lorletec.matrixgs.login.LoginCacheHelper
import com.lorletec.matrixgs.util.ComSpHelper

/**
 * The object holds no cached values, so every read goes to ComSpHelper and reflects the latest
 * write at once.
 */
object HouseStateCacheHelper {
    /**
     * This prefix is the first part of every storage name, for example "house_state_" plus the
     * account.
     */
    private var MODULE = "house_state"

    /**
     * If there is no user info, the template turns the null account into the text "null", so all
     * logged-out reads and writes share the name "house_state_null".
     */
    var showShareDistributedHouse: Boolean
        get() = ComSpHelper.getBoolean(
            "${MODULE}_${LoginCacheHelper.getUserInfo()?.account}",
            KEY_SHOW_NEW_FUNCTION_SHARE_DISTRIBUTED_HOUSE, true
        )
        set(data) {
            // The setter builds the same name as the getter, so a value written here is read back
            // under the current account only.
            ComSpHelper.putBoolean(
                "${MODULE}_${LoginCacheHelper.getUserInfo()?.account}",
                KEY_SHOW_NEW_FUNCTION_SHARE_DISTRIBUTED_HOUSE, data
            )
        }

    /**
     * 显示新功能 共享分散式房源--引导界面
     */
    var showShareDistributedHouseGuide: Boolean
        get() = ComSpHelper.getBoolean(
            "${MODULE}_${LoginCacheHelper.getUserInfo()?.account}",
            KEY_SHOW_NEW_FUNCTION_SHARE_DISTRIBUTED_HOUSE_GUIDE, true
        )
        set(data) {
            // Setting this to false stops the guide screen for this account; a different account
            // still sees the default true.
            ComSpHelper.putBoolean(
                "${MODULE}_${LoginCacheHelper.getUserInfo()?.account}",
                KEY_SHOW_NEW_FUNCTION_SHARE_DISTRIBUTED_HOUSE_GUIDE, data
            )
        }
    /**
     * 显示新功能 共享分散式房源--空闲房间Dialog
     */
    var showShareDistributedHouseEmptyDialog: Boolean
        get() = ComSpHelper.getBoolean(
            "${MODULE}_${LoginCacheHelper.getUserInfo()?.account}",
            KEY_SHOW_NEW_FUNCTION_SHARE_DISTRIBUTED_HOUSE_EMPTY_DIALOG, true
        )
        set(data) {
            // Setting this to false stops the empty-room dialog for this account; a different
            // account still sees the default true.
            ComSpHelper.putBoolean(
                "${MODULE}_${LoginCacheHelper.getUserInfo()?.account}",
                KEY_SHOW_NEW_FUNCTION_SHARE_DISTRIBUTED_HOUSE_EMPTY_DIALOG, data
            )
        }

    /**
     * 显示新功能 共享分散式房源
     */
    private const val KEY_SHOW_NEW_FUNCTION_SHARE_DISTRIBUTED_HOUSE = "key_share_distributed_house"
    /**
     * The three keys differ, so the three flags live side by side under one account-scoped name
     * without overwriting each other.
     */
    private const val KEY_SHOW_NEW_FUNCTION_SHARE_DISTRIBUTED_HOUSE_GUIDE =
        "key_share_distributed_house_guide"
    private const val KEY_SHOW_NEW_FUNCTION_SHARE_DISTRIBUTED_HOUSE_EMPTY_DIALOG =
        "key_share_distributed_house_empty_dialog"
}
