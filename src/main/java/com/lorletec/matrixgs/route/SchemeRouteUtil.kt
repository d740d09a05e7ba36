/*
 * Turns a link string into a screen or dialog and reports whether it was handled. Links beginning
 * with "http" open in a web view. Any other link is trimmed, lowercased and split into a path and
 * query parameters by getSchemeData and parseParams. The path is then matched against a fixed set
 * of app links, and some routes also record an analytics event through DigUploadHelper.
 */
package com.lorletec.matrixgs.route

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.sdk.chatui.component.option.AutoReplyActivity
import com.cydetec.sdk.chatui.conv.chat.ChatActivity
import com.cydetec.sdk.chatui.conv.chat.ChatFragment
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.component.Const
import com.lorletec.matrixgs.component.appointment.AppointmentActivity
import com.lorletec.matrixgs.dig.DigUploadHelper
import com.lorletec.matrixgs.home.activity.BusinessTelActivity
import com.lorletec.matrixgs.home.activity.HomeActivity
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.housestate.activity.EntireHouseStateDetailActivity
import com.lorletec.matrixgs.housestate.activity.HouseStateDetailActivity
import com.lorletec.matrixgs.inputhouse.activity.CentralizedRoomInfoActivity
import com.lorletec.matrixgs.inputhouse.activity.InputHouseBaseInfoActivity
import com.lorletec.matrixgs.mine.activity.CommonSettingActivity
import com.lorletec.matrixgs.mine.activity.GodModeActivity
import com.lorletec.matrixgs.mine.activity.ResetPwdActivity
import com.lorletec.matrixgs.mine.dialog.ContactBusinessManagerDialog
import com.lorletec.matrixgs.mine.dialog.CustomerServicePhoneDialog
import com.lorletec.matrixgs.mine.model.SchemeData
import com.lorletec.matrixgs.net.web.CommonWebViewActivity
import com.lorletec.matrixgs.shoplist.SelectShopActivity

/**
 * Holds no state, so the methods can be called from anywhere in any order.
 */
object SchemeRouteUtil {

    /**
     * 按scheme跳转对应页面，返回是否已处理
     */
    fun open(context: Context?, scheme: String?): Boolean {
        // Only null or "" get the toast. A blank link like "  " passes this check, is trimmed to
        // "" later, matches no route and returns false without a toast.
        return if (scheme == null || scheme.isEmpty()) {
            ToastUtil.toast(context, context?.getString(R.string.user_no_permission))
            false
        } else if (scheme.startsWith("http")) {
            // http或https 协议
            CommonWebViewActivity.startActivity(context, scheme)
            true
        } else {
            val schemeData = getSchemeData(scheme)
            when (schemeData.scheme) {
                "gaungsha://house/normal/joint" -> {
                    val intent = Intent(context, InputHouseBaseInfoActivity::class.java)
                            .apply {
                                // Both normal-house routes open the same activity and differ only
                                // by input_key: 1 here, 2 in the entire-house branch below.
                                putExtra("input_key", 1)
                            }
                    // With a null context nothing opens, but the branch still returns true.
                    context?.startActivity(intent)
                    true
                }
                "gaungsha://house/normal/entire" -> {
                    val intent = Intent(context, InputHouseBaseInfoActivity::class.java)
                            .apply {
                                putExtra("input_key", 2)
                            }
                    context?.startActivity(intent)
                    true
                }
                "gaungsha://house/centralized" -> {
                    val intent = Intent(context, CentralizedRoomInfoActivity::class.java)
                    context?.startActivity(intent)
                    true
                }
                "gaungsha://user/selectbusiness" -> {
                    context?.startActivity(Intent(context, SelectShopActivity::class.java))
                    true
                }
                "gaungsha://god/setting" -> {
                    // Only this route adds FLAG_ACTIVITY_NEW_TASK, which Android needs when an
                    // activity is started from a context that is not itself an Activity.
                    context?.startActivity(Intent(context, GodModeActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    true
                }
                "gaungsha://user/resetpassword" -> {
                    val intent = Intent(context, ResetPwdActivity::class.java)
                    context?.startActivity(intent)
                    true
                }
                "gaungsha://user/feedback" -> {
                    gotoImXiaoXia(context, schemeData)
                    // The event is recorded after the chat is opened, even when the context is
                    // null and no screen starts.
                    DigUploadHelper.saveOnlyEvt("15750")
                    true
                }
                "gaungsha://im/appointbusinesslist" -> {
                    val intent = Intent(context, AppointmentActivity::class.java)
                    context?.startActivity(intent)
                    true
                }
                "gaungsha://home/businesstellist" -> {// 商务电话列表
                    val intent = Intent(context, BusinessTelActivity::class.java)
                    context?.startActivity(intent)
                    true
                }
                "gaungsha://user/contactbusinessmanager" -> {// 联系商务经理
                    DigUploadHelper.saveOnlyEvt("15749")
                    val phoneDialog = ContactBusinessManagerDialog()
                    // The hard cast throws if the context is null or not a FragmentActivity, so
                    // this route can only be used from such an activity.
                    val fragmentManager = (context as FragmentActivity).supportFragmentManager
                    val transaction = fragmentManager.beginTransaction()
                    transaction.add(phoneDialog, "")
                    // commitAllowingStateLoss lets the dialog be added even after the activity has
                    // saved its state, instead of throwing IllegalStateException. In that case the
                    // dialog can be lost if the activity is recreated.
                    transaction.commitAllowingStateLoss()
                    true
                }
                "gaungsha://common/call" -> {//  拨打电话
                    val phoneDialog = CustomerServicePhoneDialog()
                    val bundle = Bundle()
                    // Parameter values arrive lowercased, and a missing "title" or "phone" puts
                    // null into the bundle.
                    bundle.putSerializable("service_time", schemeData.params["title"])
                    bundle.putSerializable("phone_number", schemeData.params["phone"])
                    phoneDialog.arguments = bundle
                    val fragmentManager = (context as FragmentActivity).supportFragmentManager
                    val transaction = fragmentManager.beginTransaction()
                    transaction.add(phoneDialog, "")
                    transaction.commitAllowingStateLoss()
                    DigUploadHelper.saveOnlyEvt("15748")
                    true
                }
                "gaungsha://user/commonconfigure" -> {
                    val intent = Intent(context, CommonSettingActivity::class.java)
                    context?.startActivity(intent)
                    true
                }
                "gaungsha://house/statelist/distribute" -> {
                    // 返回首页并展示房态
                    val intent = Intent(context, HomeActivity::class.java).apply {
                        putExtra("type","showHouseState")
                    }
                    context?.startActivity(intent)
                    true
                }
                "gaungsha://im/auto_reply" -> {
                    val params = HashMap<String, String>()
                    // The event is sent with an empty parameter map.
                    DigUploadHelper.saveWithMap("33965", params)
                    val intent = Intent(context, AutoReplyActivity::class.java)
                    context?.startActivity(intent)
                    true
                }
                "gaungsha://im/houseinfoverifyremind" -> {// 跳转房态详情
                    val rentType = schemeData.params["renttype"]
                    val houseUnitCode = schemeData.params["houseunitcode"]
                    // A missing renttype gives null and falls to false. A non-numeric value such
                    // as "abc" makes toInt throw NumberFormatException. houseUnitCode is passed on
                    // in lowercase.
                    when (rentType?.toInt()) {
                        Const.RentType.RENT_TYPE_ENTIRE -> {
                            val intent = Intent(context, EntireHouseStateDetailActivity::class.java)
                            intent.putExtra("houseUnitCodeKey", houseUnitCode)
                            context?.startActivity(intent)
                            true
                        }
                        Const.RentType.RENT_TYPE_JOINT -> {
                            val intent = Intent(context, HouseStateDetailActivity::class.java)
                            intent.putExtra("houseUnitCodeKey", houseUnitCode)
                            context?.startActivity(intent)
                            true
                        }
                        else -> false
                    }
                }
                "gaungsha://home/sharetodistributedhousestate" -> {
                    // The flag is cleared even when the context is not a HomeActivity. In that
                    // case the safe cast skips the share, but the branch still returns true.
                    HomeCacheHelper.setShowShareDistributedHouse(false)
                    (context as? HomeActivity)?.shareDistributedHouse()
                    true
                }
                else -> false
            }
        }
    }


    /**
     * 获取schemeData
     */
    fun getSchemeData(scheme: String): SchemeData {
        // The trim predicate drops spaces and all control characters below U+0020 from both ends.
        // The lowercasing covers the whole string, query included.
        return scheme.trim { it <= ' ' }.toLowerCase().let {
            if (!it.contains("?")) {
                SchemeData(it)
            } else {
                // Trailing empty pieces are dropped. "a?b?c" gives ["a","b","c"], and only "b" is
                // parsed as parameters, so "c" is ignored. "?x" gives ["","x"], which is an empty
                // path with parameters from "x".
                val split = it.split("[?]".toRegex()).dropLastWhile { str -> str.isEmpty() }
                // With no text after "?", the text before it is kept as the path with no
                // parameters.
                if (it.isNotEmpty() && split.size > 1) {
                    val sch = split[0]
                    val para = split[1]
                    SchemeData(sch, parseParams(para))
                } else {
                    // A lone "?" splits into ["",""], and both pieces are dropped as trailing
                    // empties. firstOrNull then yields null, so the path becomes "".
                    SchemeData(split.firstOrNull() ?: "")
                }
            }
        }
    }

    /**
     * Returns an empty map for null input. A repeated key keeps its last value, so "a=1&a=2" maps
     * a to "2".
     */
    private fun parseParams(strUrlParam: String?): HashMap<String, String> {
        val map = HashMap<String, String>()
        if (strUrlParam == null) return map
        // "a=1&&b" splits to ["a=1","","b"]. The empty middle piece adds nothing, and "b" maps to
        // "".
        val arrSplit = strUrlParam.split("[&]".toRegex()).dropLastWhile { it.isEmpty() }
        for (strSplit in arrSplit) {
            // The limit of 2 keeps any later "=" in the value. A trailing empty value is dropped,
            // so "k=" becomes ["k"] and is stored with "".
            val arrSplitEqual = strSplit.split("[=]".toRegex(), 2).dropLastWhile { it.isEmpty() }
            // Only the first "=" separates key from value. "k=v=w" maps k to "v=w", and "=v" maps
            // the empty key to "v".
            if (arrSplitEqual.size > 1) {
                map[arrSplitEqual[0]] = arrSplitEqual[1]
            } else {
                if (arrSplitEqual.isNotEmpty() && arrSplitEqual[0] != "") {
                    map[arrSplitEqual[0]] = ""
                }
            }
        }
        return map
    }

    private fun gotoImXiaoXia(context: Context?, data: SchemeData) {
        // When no ucid parameter is given, the chat opens with the built-in default id.
        val ucid = data.params["ucid"] ?: "GUANG_XIAOXIA"
        val builder = ChatFragment.buildIntentExtras()
        // Because parameter values were lowercased in getSchemeData, the id is uppercased again
        // before use, so "ucid=abc" opens the chat for "ABC".
        val extras = builder.userId(ucid.toUpperCase()).get()

        context?.startActivity(Intent(context, ChatActivity::class.java).apply {
            putExtras(extras)
        })
    }


}
