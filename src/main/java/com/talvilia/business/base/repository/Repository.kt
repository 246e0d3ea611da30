/*
 * Keeps the app's local state in the DataStoreUtils key-value store: bound printers, ticket styles
 * per shop, push settings, crash and push-message logs, base and merchant settings, common dish
 * ids and take-number counters. Objects are stored as JSON text, written with Gson, except the
 * common dish ids, which use fastjson. Readers parse on every call and fall back to an empty list,
 * null or a default when the value is missing or cannot be parsed. Printer records depend on a
 * separate stored counter that addPrinter advances before it rewrites the printer list.
 */
package com.talvilia.business.base.repository

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.MerchantSetting
import com.talvilia.business.base.data.model.bean.PushSettingConfig
import com.talvilia.business.base.data.model.bean.SyjSettings
import com.talvilia.business.base.data.model.bean.print.BillStyleSettingList
import com.talvilia.business.base.util.DateUtil
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.logging.fsLogger
import com.talvilia.printer.migration.entity.Printer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Nothing is cached in memory, so each write method reads the whole stored value, changes it and
 * writes all of it back.
 */
object Repository {

    private const val KEY_USER_NAME = "KEY_USER_NAME"
    private const val KEY_MERCHANT_ID = "KEY_MERCHANT_ID"
    private const val KEY_SESSION_ID = "KEY_SESSION_ID"
    private const val KEY_BIND_MERCHANT_KEY = "KEY_BIND_MERCHANT_KEY"
    private const val KEY_ENCRYPT_PASSWORD = "KEY_ENCRYPT_PASSWORD"
    private const val KEY_REMEMBER_PWD = "KEY_REMEMBER_PWD"
    private const val KEY_DEVICE_ID = "KEY_DEVICE_ID"
    private const val KEY_LOCAL_SCREEN_ADS = "KEY_LOCAL_SCREEN_ADS"
    private const val KEY_SCREEN_ADS_MODE = "KEY_SCREEN_ADS_MODE"
    private const val KEY_SHOW_OPEN_TURN_DIALOG = "KEY_SHOW_OPEN_TURN_DIALOG"
    private const val KEY_HIDE_SETTLE_STATICTIS = "KEY_HIDE_SETTLE_STATICTIS"

    private const val KEY_ORDER_MEAL_MODE = "KEY_ORDER_MEAL_MODE"//点餐模式选择
    private const val KEY_ALL_TABLE_DATA = "KEY_ALL_TABLE_DATA"//店铺桌台缓存
    private const val KEY_WHOLE_REMARK_DATA = "KEY_WHOLE_REMARK_DATA"//整单备注
    private const val KEY_GIVE_REMARK_DATA = "KEY_GIVE_REMARK_DATA"//赠菜备注
    private const val KEY_REFUND_REMARK_DATA = "KEY_REFUND_REMARK_DATA"//退单备注
    private const val KEY_TEMP_DISH_DATA = "KEY_TEMP_DISH_DATA"//商品处库临时菜处库
    private const val KEY_ORDER_LIST_DATA = "KEY_ORDER_LIST_DATA"//本地开单开台列表
    private const val KEY_TAKE_NUMBER_DATA = "KEY_TAKE_NUMBER_DATA"//取号取号
    private const val KEY_TAKE_NUMBER_DATE_DATA = "KEY_TAKE_NUMBER_DATE_DATA"//取号日期
    /**
     * Holds the string passed to saveCurrentShopCarDate; a null argument is stored as an empty
     * string, which reads back the same as never having saved.
     */
    private const val KEY_CURRENT_SHOP_CAR_DATA = "KEY_CURRENT_SHOP_CAR_DATA"


    private const val KEY_SELECTED_ELECTRIC_SCALE = "key_selected_electric_scale"//选中的电子秤参数

    // 外卖消息列表
    private const val KEY_WAIMAI_NOTIFICATION_LIST = "KEY_WAIMAI_NOTIFICATION_LIST_"
    //外卖打印信息
    private const val KEY_PRINT_NOTIFICATION_NUM = "KEY_PRINT_NOTIFICATION_NUM"

    // flutter相关 sp名称写死
    private const val FLUTTER_SP_NAME = "FlutterSharedPreferences"
    // 快捷点餐 设置项目
    private const val KEY_QUICK_MEAL_OPT_LIST = "flutter.KEY_QUICK_MEAL_OPT_LIST"
    // 全单点餐设置项目 选项未点选信息
    private const val KEY_FULL_MEAL_OPT_LIST = "flutter.KEY_FULL_MEAL_OPT_LIST"
    // 全单点餐设置项目 选项点选信息
    private const val KEY_FULL_MEAL_ORDERED_OPT_LIST = "flutter.KEY_FULL_MEAL_ORDERED_OPT_LIST"
    // 按号点菜 录入序号界面 设置项
    private const val KEY_QUICK_MEAL_INPUT_NUMBER = "flutter.KEY_QUICK_MEAL_INPUT_NUMBER"
    // 购物车中显示点餐人 设置项
    private const val KEY_SHOP_CAR_SHOW_ORDER_PERSON = "flutter.KEY_SHOP_CAR_SHOW_ORDER_PERSON"
    // 菜单展示设置项
    private const val KEY_MEAL_MENU_SHOW_DISH_ATTR = "flutter.KEY_MEAL_MENU_SHOW_DISH_ATTR"
    // 版本信息
    private const val KEY_VERSION = "KEY_VERSION"
    private const val KEY_BEST_PAY_IS_BIND = "KEY_BEST_PAY_IS_BIND"
    // 商户配置信息
    private const val KEY_MERCHANT_SETTING = "KEY_MERCHANT_SETTING"

    private const val KEY_STALL_INFO = "KEY_STALL_INFO"
    // 添加 登录之后的基础信息
    private const val KEY_BASE_SETTING = "KEY_BASE_SETTING"
    // 离线登录数据
    private const val KEY_OFFSITE_LOGIN = "KEY_OFFSITE_LOGIN"
    // 钱箱开关状态
    private const val KEY_CASH_BOX_STATE = "KEY_CASH_BOX_STATE"
    private const val KEY_CONTINUATION_WEIGH_STATE = "KEY_CONTINUATION_WEIGH_STATE"
    //是否显示分类列表
    private const val KEY_ORDER_MEAL_SHOW_CATEGORY_LINE = "KEY_ORDER_MEAL_SHOW_CATEGORY_LINE"
    //常用菜id列表
    private const val KEY_COMMON_DISH_ID = "KEY_COMMON_DISH_ID"
    private const val KEY_COMMON_DISH_DATE = "KEY_COMMON_DISH_DATE"

    //打印设备信息
    private const val KEY_BIND_PRINTER = "KEY_BIND_PRINTER"
    //打印机绑定数据自增Id
    private const val KEY_BIND_PRINTER_AUTO_ID = "KEY_BIND_PRINTER_AUTO_ID"

    /**
     * Public and not const, so code outside this object can read the crash text that setErrorMsg
     * builds up under this key.
     */
    val KEY_CRASH_ERROR = "error_setDefaultUncaughtExceptionHandler"
    //设置错误信息数量
    val KEY_CRASH_ERROR_NUMBER = "KEY_CRASH_ERROR_NUMBER"

    /**
     * Holds the newline-joined text of the latest push messages, while KEY_PUSH_HANDLE_LIST holds
     * the same entries as a JSON array; setPushHandlerMsg writes both.
     */
    val KEY_PUSH_HANDLE = "KEY_PUSH_HANDLER"
    //推送消息记录
    val KEY_PUSH_HANDLE_LIST = "KEY_PUSH_HANDLE_LIST"
    //本机Ip地址
    val KEY_LOCAL_IP_ADDRESS = "KEY_LOCAL_IP_ADDRESS"


    //版本号
    val KEY_VERSION_CODE = "KEY_VERSION_CODE"

    /**
     * 获取打印机列表信息
     */
    fun getBindPrinterList(isForce: Boolean = false): ArrayList<Printer> {
        // isForce chooses readStringDataForceInDb over readStringData. An empty string makes Gson
        // return null, which the elvis turns into an empty list, and a parse error does the same,
        // so callers never get null.
        val printers = try {
            val json =
                if (isForce) DataStoreUtils.readStringDataForceInDb(
                    KEY_BIND_PRINTER, "",
                ) else DataStoreUtils.readStringData(
                    KEY_BIND_PRINTER, "",
                )
            // The anonymous TypeToken subclass keeps the generic element type, so the list holds
            // Printer objects rather than generic maps.
            Gson().fromJson<ArrayList<Printer>>(json, object : TypeToken<ArrayList<Printer>>() {}.type)
                ?: arrayListOf()
        } catch (e: Exception) {
            arrayListOf()
        }
        fsLogger.debug("[Repository-getBindPrinterList] printers = ${printers.size}")
        return printers
    }


    /**
     * 增加打印机信息
     */
    fun addPrinter(printer: Printer) {
        fsLogger.debug("[Repository-addPrinter] printer = ${printer.deviceName}")
        // The id must still be null, because this method assigns it; a printer that already has an
        // id is rejected.
        if (printer.id != null) {
            throw IllegalStateException("printer not null. id = ${printer.id}")
        }
        // The counter is saved before the list is written, so an id is used up even if the later
        // write fails and is not handed out twice. Example: with nothing stored the counter reads
        // 0, this printer gets id 0 and the counter becomes 1, so the next printer gets id 1.
        var incrementalId = getPrinterAutoId()
        setPrinterAutoId(incrementalId + 1L)
        printer.id = incrementalId
        val printers = getBindPrinterList()
        fsLogger.debug("[Repository-addPrinter] 1 printers = ${printers.size}")
        printers.add(printer)
        fsLogger.debug("[Repository-addPrinter] 2 printers = ${printers.size}")
        DataStoreUtils.saveSyncStringData(KEY_BIND_PRINTER, Gson().toJson(printers))
    }


    /**
     * 更新打印机
     */
    fun updatePrinter(printer: Printer) {
        fsLogger.debug("[Repository-updatePrinter] printer = ${printer.deviceName}")
        val printers = getBindPrinterList()
        fsLogger.debug("[Repository-updatePrinter] 1 printers = ${printers.size}")
        // Matches on id. If no stored printer has that id, removeIf returns false and nothing is
        // added, so this never inserts a new printer. A replaced printer moves to the end of the
        // list.
        if (printers.removeIf { it.id == printer.id }) {
            printers.add(printer)
        }
        fsLogger.debug("[Repository-updatePrinter] 2 printers = ${printers.size}")
        // The list is written back even when nothing matched.
        DataStoreUtils.saveSyncStringData(KEY_BIND_PRINTER, Gson().toJson(printers))
    }

    /**
     * 删除设备
     */
    suspend fun deletePrinter(printer: Printer) {
        fsLogger.debug("[Repository-deletePrinter] printer = ${printer.deviceName}")
        val printers = getBindPrinterList()
        fsLogger.debug("[Repository-deletePrinter] 1 printers = ${printers.size}")
        // Matches on deviceId, not on id, so every stored entry that shares the deviceId is
        // removed.
        printers.removeIf { it.deviceId == printer.deviceId }
        fsLogger.debug("[Repository-deletePrinter] 2 printers = ${printers.size}")
        // Uses saveStringData inside this suspend function, while addPrinter and updatePrinter use
        // saveSyncStringData.
        DataStoreUtils.saveStringData(KEY_BIND_PRINTER, Gson().toJson(printers))
    }

    /**
     * 绑定打印机自增Id
     */
    private fun getPrinterAutoId(): Long {
        // Reads 0 when no id has been handed out yet.
        return DataStoreUtils.readLongData(KEY_BIND_PRINTER_AUTO_ID, 0L)
    }

    private fun setPrinterAutoId(incrementalId: Long) {
        DataStoreUtils.saveSyncLongData(KEY_BIND_PRINTER_AUTO_ID, incrementalId)
    }


    fun getTicketSettingList(): BillStyleSettingList? {
        return try {
            // The shop id itself is the store key. With no login the json is null, which Gson
            // turns into a null result.
            val json = UserManager.loginInfo?.let { DataStoreUtils.readStringData(it.shopId, "") }
            Gson().fromJson(json, BillStyleSettingList::class.java)
        } catch (e: Exception) {
            null
        }
    }

    fun setTicketSettingList(ticketSettingList: BillStyleSettingList) {
        // Nothing is saved when shopId is null. getTicketSettingList reads under the logged-in
        // shop's id, so a saved list is found only when the two ids match.
        ticketSettingList.shopId?.let { shopId ->
            DataStoreUtils.saveSyncStringData(
                shopId,
                Gson().toJson(ticketSettingList)
            )
        }
    }

    /** The property form the settings pages and PushHandler use; null is not saved. */
    @get:JvmName("pushSettingConfigValue")
    @set:JvmName("pushSettingConfigValue")
    var pushSettingConfig: PushSettingConfig?
        get() = getPushSettingConfig()
        set(value) {
            // Assigning null leaves the stored config as it was.
            value?.let { setPushSettingConfig(it) }
        }

    fun setPushSettingConfig(config: PushSettingConfig) {
        // The literal key must match the one in getPushSettingConfig.
        DataStoreUtils.saveSyncStringData("pushSettingConfig", Gson().toJson(config))
    }

    fun getPushSettingConfig(): PushSettingConfig? {
        return try {
            val json = DataStoreUtils.readStringData("pushSettingConfig", "")
            // A missing value reads as an empty string, which Gson maps to null; a parse error
            // also gives null.
            Gson().fromJson(json, PushSettingConfig::class.java)
        } catch (e: Exception) {
            null
        }
    }



    //获取推送消息原始数据
    private fun getPushHandleMsgList(): ArrayList<String> {
        // Parse failures are logged and produce an empty list, so the next setPushHandlerMsg
        // starts a fresh history.
        return try {
            val json = DataStoreUtils.readStringData(KEY_PUSH_HANDLE_LIST, "")
            Gson().fromJson<ArrayList<String>>(json, object : TypeToken<ArrayList<String>>() {}.type)
                ?: arrayListOf()
        } catch (e: Exception) {
            fsLogger.debug(e.stackTraceToString())
            arrayListOf()
        }
    }

    /**
     * Works as a rolling log with a counter. Starting from a stored count of 0, each call prepends
     * its message and raises the count until it reaches 4. The next call then resets the count to
     * 0 and replaces the text with only its own message, so at most five messages are kept, newest
     * first, with no separator between them.
     */
    fun setErrorMsg(errorMsg: String?) {
        var errNum = DataStoreUtils.readIntData(KEY_CRASH_ERROR_NUMBER)
        if (errNum > 3) {
            DataStoreUtils.saveSyncIntData(KEY_CRASH_ERROR_NUMBER, 0)
            DataStoreUtils.saveSyncStringData(KEY_CRASH_ERROR, errorMsg ?: "")
        } else {
            DataStoreUtils.saveSyncIntData(KEY_CRASH_ERROR_NUMBER, ++errNum)
            val errorNew = "$errorMsg${DataStoreUtils.readStringData(KEY_CRASH_ERROR)}"
            DataStoreUtils.saveSyncStringData(KEY_CRASH_ERROR, errorNew)
        }

    }

    /**
     * The read-modify-write of the message list is locked on this object, so two callers of this
     * method cannot overwrite each other's entry.
     */
    @Synchronized
    fun setPushHandlerMsg(pushMsg: String?) {
        // Each entry is prefixed with the timestamp string from DateUtil.
        val msg = DateUtil.getStringDate() + ":" + pushMsg
        val dataList = getPushHandleMsgList()
        var msgData = ""
        // The newest message goes first. Example: with 10 stored entries the list grows to 11 and
        // subList(0, 10) drops the oldest, so at most 10 are kept.
        dataList.add(0, msg)
        if (dataList.size > 10) {
            val dataSub = dataList.subList(0, 10)
            dataSub.forEach {
                // Each entry in the text copy ends with a newline, including the last one.
                msgData += "$it\n"
            }
            DataStoreUtils.saveSyncStringData(KEY_PUSH_HANDLE_LIST, Gson().toJson(dataSub))
            DataStoreUtils.saveSyncStringData(KEY_PUSH_HANDLE, msgData)
        } else {
            dataList.forEach {
                msgData += "$it\n"
            }
            DataStoreUtils.saveSyncStringData(KEY_PUSH_HANDLE_LIST, Gson().toJson(dataList))
            DataStoreUtils.saveSyncStringData(KEY_PUSH_HANDLE, msgData)
        }
    }

    fun setMqttErrorMsg(errorMsg: String?) {
        // Overwrites on every call, so only the latest MQTT error is kept.
        DataStoreUtils.saveSyncStringData("error_mqtt", errorMsg ?: "")
    }


    fun setBaseSetting(setting: SyjSettings?) {
        // A null setting is written as the JSON text null, which getSyjSettings parses back to
        // null.
        DataStoreUtils.saveSyncStringData(KEY_BASE_SETTING, Gson().toJson(setting))
    }

    /**
     * 获取基础设置
     */
    fun getSyjSettings(): SyjSettings? {
        return try {
            val string = DataStoreUtils.readStringData(KEY_BASE_SETTING, "")
            // An empty or unparseable value returns null.
            Gson().fromJson(string, SyjSettings::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 保存常用菜式id
     */
    fun saveCommonDishId(dishIds: List<String>?) {
        // Written with fastjson, and getCommonDishId reads it back with fastjson as well.
        DataStoreUtils.saveSyncStringData(
            KEY_COMMON_DISH_ID, JSON.toJSONString(dishIds)
        )
    }

    /**
     * 获取常用菜
     */
    fun getCommonDishId(): List<String> {
        return try {
            val string = DataStoreUtils.readStringData(KEY_COMMON_DISH_ID, "")

            // An empty stored value returns an empty list without parsing; a parse error also
            // returns an empty list.
            if (string.isNullOrEmpty()) ArrayList() else JSONArray.parseArray(
                string,
                String::class.java
            )
        } catch (e: Exception) {
            ArrayList()
        }
    }

    /** The property form the home page uses. */
    @get:JvmName("localIpAddressValue")
    @set:JvmName("localIpAddressValue")
    var localIpAddress: String?
        get() = getLocalIpAddress()
        set(value) = setLocalIpAddress(value)

    /** The property form the home, unbind and groupon callers use. */
    @get:JvmName("versionCodeValue")
    @set:JvmName("versionCodeValue")
    var versionCode: String
        get() = getVersionCode()
        set(value) = setVersionCode(value)

    fun setLocalIpAddress(ipAddress: String?) {
        DataStoreUtils.saveSyncStringData(KEY_LOCAL_IP_ADDRESS, ipAddress ?: "")
    }

    fun getLocalIpAddress(): String {
        return DataStoreUtils.readStringData(KEY_LOCAL_IP_ADDRESS, "")
    }

    fun setVersionCode(versionCode: String?) {
        DataStoreUtils.saveSyncStringData(KEY_VERSION_CODE, versionCode ?: "")
    }

    fun getVersionCode(): String {
        // Returns "-1" only when nothing has been saved; setVersionCode(null) stores an empty
        // string, which then reads back as "" and not as "-1".
        return DataStoreUtils.readStringData(KEY_VERSION_CODE, "-1")
    }

    fun saveCurrentShopCarDate(date: String?) {
        DataStoreUtils.saveSyncStringData(KEY_CURRENT_SHOP_CAR_DATA, date ?: "")
    }

    fun getCurrentShopCarDate(): String {
        return DataStoreUtils.readStringData(KEY_CURRENT_SHOP_CAR_DATA, "")
    }

    fun setMerchantSetting(merchantSetting: MerchantSetting?) {
        DataStoreUtils.saveSyncStringData(KEY_MERCHANT_SETTING, Gson().toJson(merchantSetting))
    }

    fun getMerchantSetting(): MerchantSetting {
        val json = DataStoreUtils.readStringData(KEY_MERCHANT_SETTING, "")
        // Malformed JSON or a missing value gives a MerchantSetting built from an empty JSON
        // object, so the return is never null.
        return try {
            Gson().fromJson(json, MerchantSetting::class.java)
        } catch (e: Exception) {
            null
        } ?: Gson().fromJson("{}", MerchantSetting::class.java)
    }

    fun saveTakeNoDate(date: String?) {
        // A null date is stored as an empty string, the same value getTakeNoDate returns when
        // nothing was saved.
        DataStoreUtils.saveSyncStringData(KEY_TAKE_NUMBER_DATE_DATA, date ?: "")
    }

    fun getTakeNoDate(): String {
        return DataStoreUtils.readStringData(KEY_TAKE_NUMBER_DATE_DATA, "")
    }

    fun saveLastTakeNo(takeNo: Int) {
        // The count is stored as an Int under its own key, separate from the date saved by
        // saveTakeNoDate.
        DataStoreUtils.saveSyncIntData(KEY_TAKE_NUMBER_DATA, takeNo)
    }

    /**
     * Returns 1 when nothing has been saved.
     */
    fun getLastTakeNo() = DataStoreUtils.readIntData(KEY_TAKE_NUMBER_DATA, 1)
}
