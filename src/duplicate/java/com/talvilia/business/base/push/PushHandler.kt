/*
 * Decodes raw push messages, unwraps the JSON carried inside message.content, and routes each
 * message by its string type. The routes lead to voice prompts, notifications, print tasks,
 * local-data checks or table-refresh events. Everything enters through handlerPushMessage, which
 * is synchronized, so messages are processed one at a time, and an exception on any route is
 * caught and printed, which drops that message. Transaction types go through transPushHandle,
 * gated by the master switch, a 50-second age check and per-category voice settings. Operate types
 * go through operatePushHandle, which posts a notification and updates the takeout notification
 * store.
 */
package com.talvilia.business.base.push

import com.talvilia.audio.AudioPlayManager
import com.talvilia.audio.PlaySound
import com.talvilia.business.base.GlobalSettingManager
import com.talvilia.business.base.WaimaiNotificationManager
import com.talvilia.business.base.data.event.TableRefreshEvent
import com.talvilia.business.base.data.model.bean.WaimaiNotificationBean
import com.talvilia.business.base.print.PrintTaskManager
import com.talvilia.business.base.repository.Repository
import com.talvilia.business.base.util.DateUtil
import com.talvilia.logging.fsLogger
import com.talvilia.pusher.PushSet
import com.talvilia.pusher.bean.PushDataTrans
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * 透传消息处理
 */
object PushHandler {

    private const val TAG = "PUSH_LOG_PushHandler"

    /**
     * 透传消息处理
     */
    @Synchronized
    fun handlerPushMessage(rootJsonStr: String) {

        fsLogger.debug("handlerPushMessage: ${DateUtil.getStringDate()}:$rootJsonStr")
        try {
            // The envelope must be an object with message.content; a missing key yields a null
            // element and a NullPointerException, which the catch at the end absorbs.
            val rootJsonObj = Gson().fromJson(rootJsonStr, JsonObject::class.java)
            //过滤腾讯透传数据
            var contentData = rootJsonObj[JsonKey.MESSAGE].asJsonObject[JsonKey.CONTENT].toString()

            // content arrives as a JSON string, so toString gives it quoted with escaped inner
            // quotes; dropping the backslashes and then the first and last characters leaves plain
            // JSON, e.g. the element text "{\"type\":\"64\"}" becomes {"type":"64"}.
            contentData = contentData.replace("\\", "")
            // The cut-off ends are the quotes of the string literal; this relies on content being
            // a string primitive, since an object would lose its braces here.
            contentData = contentData.substring(1, contentData.length - 1)
            fsLogger.debug("-=-==----==--=contentData:$contentData")
            val jsonObject = JsonParser().parse(contentData).asJsonObject
            fsLogger.debug("-=-==----==--=rootJsonObj:$jsonObject")
            // A missing data key throws a NullPointerException and a non-object data throws
            // IllegalStateException from asJsonObject; both end the message in the catch below.
            val payload: JsonObject = jsonObject[JsonKey.DATA] as? JsonObject
                ?: jsonObject[JsonKey.DATA].asJsonObject
            // Gson's asString also turns a numeric type into text, so "type":64 and "type":"64"
            // match the same constant.
            val type = jsonObject[JsonKey.TYPE].asString
            when (type) {

                TYPE_TRANS, TYPE_OPERATE -> {
                    // title and content are read only for these two types; if either is absent,
                    // the resulting exception drops the message.
                    val title = jsonObject["title"].asString
                    val content = jsonObject["content"].asString
                    val pushDataTrans =
                        Gson().fromJson(payload.toString(), PushDataTrans::class.java)

                    if (type == TYPE_TRANS) {
                        transPushHandle(type, pushDataTrans, rootJsonStr, title, content)
                    } else {
                        fsLogger.debug("[transPushHandle]: TPNS content = $pushDataTrans")
                        operatePushHandle(pushDataTrans, rootJsonStr, title, content)
                    }
                }
                // 收银打印任务
                TYPE_PAY_PRINT -> {
                    val pushDataPrint =
                        Gson().fromJson(payload.toString(), PushDataPrint::class.java)
                    val printerCenterId = pushDataPrint.printerTaskId
                    // A payload without printerTaskId throws here, so no print task is queued for
                    // it.
                    PrintTaskManager.instance.addTask(printerCenterId!!)
                }

                // 本地化收银推送数据更新  type = 128
                TYPE_LOCALIZE_DATA_UPDATE -> {
                    val pushDataLocalization =
                        Gson().fromJson(payload.toString(), PushDataLocalization::class.java)

                    // 更新本地数据库
                    syncLocalDbData(pushDataLocalization)
                }

                //其他设备刷新推送信息
                TYPE_ORDER_REFRESH -> {
                    val pushDataOrderRefresh =
                        Gson().fromJson(payload.toString(), PushDataOrderRefresh::class.java)

                    pushDataOrderRefresh?.let {

                        // Only businessType 1 raises an event; fast-order refresh (type 2) and all
                        // other values are parsed but ignored.
                        if (it.isTableRefresh()) OtherDeviceDataModifyObserver.sendTableRefreshEvent(TableRefreshEvent())
                    }
                }

                // 暂不处理
                TYPE_CHECK_SQL, TYPE_CONTROL_COUNT_TASK -> {
                }
                else -> {
                }
            }

        } catch (throwable: Throwable) {
            // Failures are printed to the stack trace rather than to fsLogger, so they leave no
            // entry in the push log.
            throwable.printStackTrace()
        }

    }

    /**
     * Rotating counter for getRepeatnotificationId; starting at 5 makes the first id 1003.
     */
    private var count = 5

    /**
     * These top-level values are compared with the inner type field, while the single- and
     * double-digit payType values below are compared with PushDataTrans.payType inside the two
     * sub-handlers.
     */
    private const val TYPE_TRANS = "16"
    private const val TYPE_OPERATE = "32"
    private const val TYPE_TRANS_CANCEL = "trans_cancel"
    private const val TYPE_FEED_BACK = "feedback"
    private const val TYPE_LElOAN = "lejie"
    private const val TYPE_CHECK_SQL = "1002"
    private const val TYPE_CONTROL_COUNT_TASK = "1001"
    private const val TYPE_PAY_SUCCESS = "1"
    private const val TYPE_PAY_CANCEL = "4"
    private const val TYPE_WAITING_CONFIRM_ORDER = "20"
    private const val TYPE_MEITUAN_ORDER = "21"
    private const val TYPE_ELEME_ORDER = "22"
    private const val TYPE_WAIMAI_REFUND = "23"
    private const val TYPE_PAY_CATERING = "80"
    private const val TYPE_TAKE_OUT = "81"
    private const val TYPE_TAKE_SELF = "82"
    private const val TYPE_PRINTER_OUTLINE = "83"
    private const val TYPE_PAY_BARCODE = "84"
    private const val TYPE_PAY_RECEPTION = "85"
    private const val TYPE_WAIMAI_NOTICE_MSG = "100"
    private const val TYPE_SYSTEM_NOTICE_MSG = "101"
    private const val TYPE_PAY_PRINT = "64"
    private const val TYPE_LOCALIZE_DATA_UPDATE = "128"
    private const val TYPE_ORDER_REFRESH = "256"

    private val scope = CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher())

    /**
     * Keys read from the outer envelope (message, content) and from the unwrapped inner message
     * (type, data).
     */
    object JsonKey {
        const val MESSAGE = "message"
        const val CONTENT = "content"
        const val TYPE = "type"
        const val DATA = "data"
    }

    /**
     * 推送消息处理
     *
     * @param type 推送type 类型
     * @param pushDataTrans 推送消息内容
     * @param rootJsonStr 原文
     * @param title 推送标题
     * @param content 推送内容
     */
    private fun transPushHandle(
        type: String,
        pushDataTrans: PushDataTrans,
        rootJsonStr: String,
        title: String,
        content: String
    ) {

        fsLogger.debug("[transPushHandle] type = $type, rootJsonStr = $rootJsonStr, title = $title, content = $content")
        try {

            // With the master switch off, nothing happens for transactions, including the system
            // notification and not just the voice prompt.
            if (!PushSet.pushMasterEnable) {
                fsLogger.debug("[transPushHandle] App播报开关未开启")
                return
            }

            //订单时间大于50s不播报
            val transTime = pushDataTrans.transTime
            // A null or empty transTime skips the age check entirely; otherwise a diff of 51
            // seconds drops the message, while 50 still plays.
            if (!transTime.isNullOrEmpty()) {
                val diff = diffTimeOut(transTime)
                if (diff > 50) { //判断订单大于50s不播报拒绝执行下面的语音播报和系统消息
                    fsLogger.debug("[transPushHandle] 订单时间已超过${diff}秒")
                    return
                }
            }

            val payType = pushDataTrans.payType
            // If no config is stored, every setting-gated sound below is skipped, but
            // notifications and the printer-offline sound still happen.
            val mSettingConfig = Repository.getPushSettingConfig()

            fsLogger.debug("[transPushHandle] payType = $payType")
            when (payType) {
                /**
                 *   支付成功
                 */
                TYPE_PAY_SUCCESS -> {
                    // An empty amount returns before the notification too, so the user sees
                    // nothing for such a push.
                    val amount = pushDataTrans.amount

                    // 播报收款成功
                    if (amount.isNullOrEmpty()) {
                        // 支付金额为空时播放还没解析好
                        return
                    }

                    sendNotification(title, content) {}
                    // 播报收款成功通知
                    speakTrans(amount)

                }
                /**
                 *  支付取消
                 */
                TYPE_PAY_CANCEL -> {
                    //推送收款-取消
                    sendNotification(title, content) {}

                    //可能关闭播报扫码支付
                    if (mSettingConfig != null && mSettingConfig.scanPayVoiceSwitch)
                        // The cancel notification is always sent; only the sound depends on
                        // scanPayVoiceSwitch.
                        AudioPlayManager.playAudio("files/pay_cancel.wav")
                }
                /**
                 *  收到外卖订单
                 */
                TYPE_WAITING_CONFIRM_ORDER -> {
                    //可能关闭播报外卖订单
                    if (mSettingConfig != null && mSettingConfig.waimaiOrderVoiceSwitch)
                        // Types 20, 21, 22, 23 and 81 all share waimaiOrderVoiceSwitch, while 80
                        // uses cateringOrderVoiceSwitch and 82 uses takeOutOrderVoiceSwitch.
                        AudioPlayManager.playAudio("files/type_waimai_order_to_take.wav")
                }
                /**
                 * 美团外卖订单
                 */
                TYPE_MEITUAN_ORDER -> {
                    //可能关闭播报外卖订单
                    if (mSettingConfig != null && mSettingConfig.waimaiOrderVoiceSwitch)
                        AudioPlayManager.playAudio("files/type_meituan_dinner_out.wav")
                }
                /**
                 *  饿了么订单
                 */
                TYPE_ELEME_ORDER -> {
                    //可能关闭播报外卖订单
                    if (mSettingConfig != null && mSettingConfig.waimaiOrderVoiceSwitch)
                        AudioPlayManager.playAudio("files/type_eleme_dinner_out.wav")
                }
                /**
                 *  外卖退款
                 */
                TYPE_WAIMAI_REFUND -> {
                    //可能关闭播报外卖退单
                    if (mSettingConfig != null && mSettingConfig.waimaiOrderVoiceSwitch)
                        AudioPlayManager.playAudio("files/type_waimai_refund.wav")
                }
                /**
                 *  店内扫码就餐订单
                 */
                TYPE_PAY_CATERING -> {
                    //可能关闭播报店内扫码就餐
                    if (mSettingConfig != null && mSettingConfig.cateringOrderVoiceSwitch)
                        AudioPlayManager.playAudio("files/type_scan_order.wav")
                }
                /**
                 *  外卖订单
                 */
                TYPE_TAKE_OUT -> {
                    //可能关闭播报外卖订单
                    if (mSettingConfig != null && mSettingConfig.waimaiOrderVoiceSwitch)
                        AudioPlayManager.playAudio("files/type_take_out.wav")
                }
                /**
                 *  店内下单自取订单
                 */
                TYPE_TAKE_SELF -> {
                    //可能关闭播报自取订单
                    if (mSettingConfig != null && mSettingConfig.takeOutOrderVoiceSwitch)
                        AudioPlayManager.playAudio("files/type_self_take.wav")
                }
                /**
                 * 打印机离线
                 */
                TYPE_PRINTER_OUTLINE -> {
                    // The printer-offline sound ignores the settings and plays whenever the master
                    // switch is on.
                    AudioPlayManager.playAudio("files/type_printer_unconnect.wav")
                }
                /**
                 * 扫码收款、前台收款 (播报+提示)
                 */

                TYPE_PAY_BARCODE, TYPE_PAY_RECEPTION -> {
                    // Barcode and reception payments follow the same amount check, notification
                    // and spoken amount as payment success.
                    val amount = pushDataTrans.amount
                    if (amount.isNullOrEmpty()) {
                        // 支付金额为空时播放还没解析好
                        return
                    }

                    sendNotification(title, content) {}
                    // 播报收款成功通知
                    speakTrans(amount)
                }

                else -> {
                }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * 操作指令处理
     *
     * @param pushDataOperate 操作指令
     * @param rootJsonStr 原文
     * @param title 标题
     * @param content 内容
     */
    private fun operatePushHandle(
        pushDataOperate: PushDataTrans,
        rootJsonStr: String,
        title: String,
        content: String
    ) {
        //非移除消息时发送通知
        if (!pushDataOperate.isRemoveFlag) {
            // Removal messages post no notification but are still dispatched below, so the takeout
            // store can drop the entry.
            sendNotification(title, content) {}
        }

        val payType = pushDataOperate.payType
        // Other payType values get only the notification posted above.
        when (payType) {
            /**
             * 外卖消息
             */
            TYPE_WAIMAI_NOTICE_MSG -> {
                //外卖消息
                handleWaimaiNotification(pushDataOperate, title, content)
            }

            /**
             * 系统消息
             */
            TYPE_SYSTEM_NOTICE_MSG -> {
                //系统消息
                handleSystemMsgNotification(pushDataOperate, title, content)
            }
        }
    }

    /**
     * 获取循环的通知id
     */
    fun getRepeatnotificationId(): Int {
        // Each call advances count and maps it onto five ids: count 6 gives 1003, and later calls
        // give 1004, 1005, 1006, then 1002 at count 10, after which the cycle repeats.
        count++
        return 1002 + count % 5
    }

    private fun diffTimeOut(payTime: String): Long {//支付时间
        // Returns getTwoDateDiffSeconds for the push time and the current DateUtil time string;
        // transPushHandle treats a result above 50 as stale.
        return DateUtil.getTwoDateDiffSeconds(payTime, DateUtil.getStringDate())
    }

    /**
     * type=100外卖消息
     */
    private fun handleWaimaiNotification(
        dataTrans: PushDataTrans,
        title: String,
        content: String
    ) {
        // A removal is matched by orderId and orderStatus; otherwise a new bean with title,
        // content, orderId, orderSource and orderStatus is stored in WaimaiNotificationManager.
        val globalSettingManager = GlobalSettingManager

        //removeFlag为true表示推送的要移除的消息，为false则添加
        if (dataTrans.isRemoveFlag) {
            //这里可以做删除指定推送的操作
            WaimaiNotificationManager.removeWmNotificationBean(
                dataTrans.orderId,
                dataTrans.orderStatus
            )

        } else {
            //存储到单例里面
            WaimaiNotificationManager.addWmNotificationBean(
                WaimaiNotificationBean(
                    title,
                    content,
                    dataTrans.orderId,
                    dataTrans.orderSource,
                    dataTrans.orderStatus
                )
            )
        }
    }

    /**
     * 处理推送系统消息
     */
    private fun handleSystemMsgNotification(
        dataTrans: PushDataTrans,
        title: String,
        content: String
    ) {
    }


    /**
     * 本地化推送数据同步
     */
    private fun syncLocalDbData(pushDataLocalization: PushDataLocalization?) {
        // Each filter returns silently: null data, a device type other than cashier, a dataType
        // outside 0 to DATA_TYPE_SERVICE_FEE inclusive, or an empty table list.
        if (pushDataLocalization == null) return
        //判断是否为收银端
        if (pushDataLocalization.zzgDeviceType != LocalizationDeviceType.ZZG_DEVICE_TYPE_CASHIER) return

        if (pushDataLocalization.dataType < 0 || pushDataLocalization.dataType > LocalizationDataType.DATA_TYPE_SERVICE_FEE) return
        if (pushDataLocalization.tableNumList.isNullOrEmpty()) return

        val operateType = pushDataLocalization.dataType
        if (operateType == 2) {
        }

    }

    private fun speakTrans(amount: String) {
        var realAmount = amount
        // Callers already return on an empty amount, so this fallback only matters for other
        // callers.
        if (amount.isEmpty()) realAmount = "0"
        //保留两位小数后转为中文大写显示
        val amountCapital = PlaySound.capitalValueOf(String.format("%.2f", realAmount.toDouble()).toDouble())

        // The receive prompt always plays first, then one clip per non-blank character in order; a
        // character missing from the table adds an empty entry rather than being skipped.
        val playAudioList = arrayListOf<String>("files/zzg_receive.wav").apply {
            amountCapital.forEach {
                if (it.toString().isNotBlank()) add(
                    when (it.toString()) {
                        "壹" -> "files/yun_0001.wav"
                        "贰" -> "files/yun_0002.wav"
                        "叁" -> "files/yun_0003.wav"
                        "肆" -> "files/yun_0004.wav"
                        "伍" -> "files/yun_0005.wav"
                        "陆" -> "files/yun_0006.wav"
                        "柒" -> "files/yun_0007.wav"
                        "捌" -> "files/yun_0008.wav"
                        "玖" -> "files/yun_0009.wav"
                        "零" -> "files/yun_0000.wav"
                        "拾" -> "files/yun_0010.wav"
                        "元" -> "files/yun_0020_yuan.wav"
                        "点" -> "files/yun_0010_point.wav"
                        "万" -> "files/yun_unit_wan.wav"
                        "仟" -> "files/yun_unit_qian.wav"
                        "佰" -> "files/yun_unit_bai.wav"
                        else -> ""
                    }
                )
            }
        }
        // The whole ordered clip list is handed over in one call to playMergeAudio.
        AudioPlayManager.playMergeAudio(playAudioList)
    }

    /**
     * Every caller in this file passes a no-op click action; a null date from DateUtil becomes an
     * empty string.
     */
    fun sendNotification(title: String, content: String, clickTodo: () -> Unit) {
        val notification = Notification(
            "",
            DateUtil.getStringDate() ?: "",
            "示例点单通",
            title,
            content,
            clickTodo
        )
        NotificationManager.notify(notification)
    }
}
