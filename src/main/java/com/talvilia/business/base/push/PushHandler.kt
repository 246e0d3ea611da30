/*
 * Parses an incoming push JSON string, unwraps the escaped payload held in message.content, and
 * dispatches on its "type" field. Payment and order pushes go to transPushHandle, which checks a
 * master switch and a 50-second age limit, then posts notifications and plays voice prompts
 * according to the push settings. Operate pushes update the takeout notification list. Print
 * pushes queue a print task, localization pushes pass through filters in syncLocalDbData, and
 * order-refresh pushes emit a table refresh event. Every step runs inside one synchronized entry
 * point whose catch swallows any failure.
 */
package com.talvilia.business.base.push

import com.talvilia.audio.AudioPlayManager
import com.talvilia.audio.PlaySound
import com.talvilia.business.base.WaimaiNotificationManager
import com.talvilia.business.base.data.constant.LocalizationDataType
import com.talvilia.business.base.data.event.TableRefreshEvent
import com.talvilia.business.base.data.model.bean.WaimaiNotificationBean
import com.talvilia.business.base.print.PrintTaskManager
import com.talvilia.business.base.repository.Repository
import com.talvilia.business.base.util.DateUtil
import com.talvilia.logging.Measurement
import com.talvilia.logging.fsLogger
import com.talvilia.pusher.PushSet
import com.talvilia.pusher.bean.PushDataTrans
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher

object PushHandler {

    private const val TAG = "PUSH_LOG_PushHandler"
    
    /**
     * Locks on the PushHandler object, so concurrent pushes are parsed and dispatched one at a
     * time, in arrival order of the lock.
     */
    @Synchronized
    fun handlerPushMessage(rootJsonStr: String) {
        fsLogger.debug("handlerPushMessage: " + DateUtil.stringDate + ":" + rootJsonStr)
        try {
            var jsonObj = Gson().fromJson(rootJsonStr, JsonObject::class.java)
            // toString() on a string primitive yields it quoted and escaped. For example,
            // "{\"type\":\"16\"}" loses every backslash on the next line, and then its outer
            // quotes, leaving {"type":"16"} for the parser.
            var contentData = jsonObj[JsonKey.MESSAGE].asJsonObject[JsonKey.CONTENT].toString()
            contentData = contentData.replace("\\", "")
            contentData = contentData.substring(1, contentData.length - 1)
            fsLogger.debug("-=-==----==--=contentData:" + contentData)
            val rootJsonObj = JsonParser().parse(contentData).asJsonObject
            fsLogger.debug("-=-==----==--=rootJsonObj:" + rootJsonObj)
            val pushData: JsonObject
            // The data field must be a JSON object; a missing or non-object value makes
            // asJsonObject throw, and the catch below drops the whole message.
            pushData = if (rootJsonObj[JsonKey.DATA] is JsonObject) {
                rootJsonObj[JsonKey.DATA].asJsonObject
            } else {
                rootJsonObj[JsonKey.DATA].asJsonObject
            }
            // Selects the handler; "1001", "1002" and any unlisted type fall through with no
            // effect.
            val type = rootJsonObj[JsonKey.TYPE].asString
            when (type) {
                TYPE_TRANS -> {
                    val title = rootJsonObj["title"].asString
                    val content = rootJsonObj["content"].asString
                    val pushDataTrans =
                        Gson().fromJson(pushData.toString(), PushDataTrans::class.java)
                    transPushHandle(type, pushDataTrans, rootJsonStr, title, content)
                }

                // Operate pushes reuse the PushDataTrans shape, so removeFlag, orderId and payType
                // are read from the same fields as payment pushes.
                TYPE_OPERATE -> {
                    val title = rootJsonObj["title"].asString
                    val content = rootJsonObj["content"].asString
                    val pushDataOperate = Gson().fromJson(
                        pushData.toString(),
                        PushDataTrans::class.java
                    )
                    fsLogger.debug("[transPushHandle]: TPNS content = $pushDataOperate")
                    operatePushHandle(pushDataOperate, rootJsonStr, title, content)
                }

                TYPE_PAY_PRINT -> {
                    val pushDataPrint = Gson().fromJson(pushData.toString(), PushDataPrint::class.java)
                    // Records a "Print" event only when a Measurement instance exists; the safe
                    // call skips it otherwise.
                    Measurement.instance?.addEvent("Print", "PushHandler.handlerPushMessage")
                    // A missing printerTaskId throws here, so no task is queued and the outer
                    // catch logs the stack trace.
                    PrintTaskManager.instance.addTask(pushDataPrint.printerTaskId!!)
                }
                TYPE_LOCALIZE_DATA_UPDATE -> {
                    val pushDataLocalization = Gson().fromJson(pushData.toString(), PushDataLocalization::class.java)
                    syncLocalDbData(pushDataLocalization)
                }
                TYPE_ORDER_REFRESH -> {
                    val pushDataOrderRefresh = Gson().fromJson(pushData.toString(), PushDataOrderRefresh::class.java)
                    pushDataOrderRefresh?.run {
                        if (isTableRefresh()) {
                            OtherDeviceDataModifyObserver.sendTableRefreshEvent(TableRefreshEvent())
                        }
                    }
                }
                TYPE_CONTROL_COUNT_TASK -> {}
                TYPE_CHECK_SQL -> {}
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Gates on the master broadcast switch and the message age, then branches on payType. Each
     * sound is played only when its matching voice switch in Repository.pushSettingConfig is true;
     * a null config turns all gated sounds off.
     */
    private fun transPushHandle(
        type: String,
        pushDataTrans: PushDataTrans,
        rootJsonStr: String,
        title: String,
        content: String,
    ) {
        fsLogger.debug("[transPushHandle] type = $type, rootJsonStr = $rootJsonStr, title = $title, content = $content")
        try {
            // With the master switch off, no notification and no sound is produced for any payment
            // or order push.
            if (!PushSet.getPushMasterEnable()) {
                fsLogger.debug("[transPushHandle] App播报开关未开启")
                return
            }
            val transTime = pushDataTrans.transTime
            // A null or empty transTime skips the age check, so such messages are always handled.
            if (transTime != null && !transTime.isEmpty()) {
                val diffTimeOut = diffTimeOut(transTime)
                // Drops stale pushes. A transTime 60 seconds before now gives diffTimeOut = 60 >
                // 50, so nothing is shown or played.
                if (diffTimeOut > 50L) {
                    fsLogger.debug("[transPushHandle] 订单时间已超过${diffTimeOut}秒")
                    return
                }
            }
            val payType = pushDataTrans.payType
            val pushSettingConfig = Repository.pushSettingConfig
            fsLogger.debug("[transPushHandle] payType = ${payType}")
            var amount: String? = null
            when (payType) {
                // Success, barcode and reception pushes share the amount path; cancel posts a
                // notification, optionally plays its sound, and returns.
                TYPE_PAY_SUCCESS, TYPE_PAY_CANCEL, TYPE_PAY_BARCODE, TYPE_PAY_RECEPTION ->

                    if (TYPE_PAY_CANCEL == payType) {
                        //支付-取消
                        sendNotification(title, content) {}
                        if (pushSettingConfig?.scanPayVoiceSwitch == true) {
                            AudioPlayManager.playAudio("files/pay_cancel.wav")
                        }
                        return
                    } else {
                        //支付-成功、付款码收款
                        amount = pushDataTrans.amount
                        // With no amount there is neither a notification nor a spoken amount.
                        if (amount.isNullOrEmpty()) {
                            return
                        }
                        sendNotification(title, content) {}

                        if (pushSettingConfig?.scanPayVoiceSwitch == true) {
                            PushHandler.speakTrans(amount)
                        }
                    }

                TYPE_TAKE_OUT ->
                    //外卖订单
                    if (pushSettingConfig?.waimaiOrderVoiceSwitch == true) {
                        AudioPlayManager.playAudio("files/type_take_out.wav")
                    }

                TYPE_TAKE_SELF ->
                    //自助取餐
                    if (pushSettingConfig?.takeOutOrderVoiceSwitch == true) {
                        AudioPlayManager.playAudio("files/type_self_take.wav")
                    }

                // The printer-offline prompt ignores every settings switch and always plays.
                TYPE_PRINTER_OUTLINE ->
                    //打印机离线
                    AudioPlayManager.playAudio("files/type_printer_unconnect.wav")

                TYPE_WAITING_CONFIRM_ORDER ->
                    //待确认订单
                    if (pushSettingConfig?.waimaiOrderVoiceSwitch == true) {
                        AudioPlayManager.playAudio("files/type_waimai_order_to_take.wav")
                    }

                TYPE_PAY_CATERING ->
                    //扫码点餐
                    if (pushSettingConfig?.cateringOrderVoiceSwitch == true) {
                        AudioPlayManager.playAudio("files/type_scan_order.wav")
                    }

                TYPE_JD_WAIMAI_ORDER ->
                    //京东外卖订单
                    if (pushSettingConfig?.waimaiOrderVoiceSwitch == true) {
                        AudioPlayManager.playAudio("files/type_jd_waimai_order.wav")
                    }

                TYPE_WAIMAI_REFUND ->
                    //外卖退单
                    if (pushSettingConfig?.waimaiOrderVoiceSwitch == true) {
                        AudioPlayManager.playAudio("files/type_waimai_refund.wav")
                    }

                TYPE_MEITUAN_ORDER ->
                    //美团外卖新订单
                    if (pushSettingConfig?.waimaiOrderVoiceSwitch == true) {
                        AudioPlayManager.playAudio("files/type_meituan_dinner_out.wav")
                    }

                TYPE_ELEME_ORDER ->
                    //饿了么外卖新订单
                    if (pushSettingConfig?.waimaiOrderVoiceSwitch == true) {
                        AudioPlayManager.playAudio("files/type_eleme_dinner_out.wav")
                    }

                TYPE_ELEME_DELIVERY_LACK ->
                    //饿了么外卖商家缺货
                    if (pushSettingConfig?.waimaiOrderVoiceSwitch == true) {
                        AudioPlayManager.playAudio("files/type_eleme_delivery_lack.wav")
                    }

                else -> {
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 处理运营类推送：外卖消息通知和系统消息通知
     */
    private fun operatePushHandle(
        pushDataOperate: PushDataTrans,
        rootJsonStr: String,
        title: String,
        content: String
    ) {
        // The notification is posted only for additions; a removal push just updates the takeout
        // notification list below.
        if (pushDataOperate.removeFlag.not()) {
            sendNotification(title, content) {}

        }
        when (pushDataOperate.payType) {
            TYPE_WAIMAI_NOTICE_MSG -> {
                handleWaimaiNotification(pushDataOperate, title, content)
            }

            TYPE_SYSTEM_NOTICE_MSG -> {
                handleSystemMsgNotification(pushDataOperate, title, content)
            }

            else -> {}
        }
    }

    /**
     * Seed for repeatNotificationId; starting at 5 makes the first id 1003.
     */
    private var count = 5

    /**
     * Cycles through 1002..1006: successive reads give 1003, 1004, 1005, 1006, then 1002, and
     * repeat.
     */
    val repeatNotificationId: Int
        get() {
            count++
            return 1002 + count % 5
        }


    /**
     * Seconds elapsed between transTime and the current DateUtil.stringDate, as computed by
     * DateUtil.
     */
    private fun diffTimeOut(transTime: String): Long {
        return DateUtil.getTwoDateDiffSeconds(transTime, DateUtil.stringDate)
    }

    private fun handleWaimaiNotification(
        dataTrans: PushDataTrans,
        title: String,
        content: String
    ) {
        // Removal is keyed by orderId and orderStatus; otherwise a new bean is built from the
        // push's title, content and order fields.
        if (dataTrans.removeFlag) {
            WaimaiNotificationManager.removeWmNotificationBean(
                dataTrans.orderId,
                dataTrans.orderStatus
            )
        } else {
            WaimaiNotificationManager.addWmNotificationBean(
                WaimaiNotificationBean(
                    title,
                    content, dataTrans.orderId,
                    dataTrans.orderSource, dataTrans.orderStatus,
                    dataTrans.elemeDeliveryLackFlag
                )
            )
        }
    }

    private fun handleSystemMsgNotification(dataTrans: PushDataTrans, title: String, content: String) {
    }

    /**
     * Keys for the two-level envelope: message and content locate the escaped payload, and type
     * and data are read from inside it.
     */
    object JsonKey {
        const val TYPE = "type"
        const val DATA = "data"
        const val MESSAGE = "message"
        const val CONTENT = "content"
    }

    /**
     * Codes are strings compared by equality. "16", "32", "64", "128" and "256" select the
     * top-level branch, while the remaining codes are matched against payType inside the data.
     */
    private const val TYPE_TRANS = "16"                              //支付订单
    private const val TYPE_OPERATE = "32"                              //运营通知
    private const val TYPE_TRANS_CANCEL = "trans_cancel"        //暂未使用
    private const val TYPE_FEED_BACK = "feedback"              //反馈
    private const val TYPE_LElOAN = "lejie"
    private const val TYPE_CHECK_SQL = "1002"                   //sql检查

    private const val TYPE_CONTROL_COUNT_TASK = "1001"          // 控制count task

    private const val TYPE_PAY_SUCCESS = "1"                    //支付-成功
    private const val TYPE_PAY_CANCEL = "4"                    //支付-取消

    private const val TYPE_WAITING_CONFIRM_ORDER = "20"          //待确认订单
    private const val TYPE_MEITUAN_ORDER = "21"                  //美团外卖新订单
    private const val TYPE_ELEME_ORDER = "22"                    //饿了么外卖新订单
    private const val TYPE_WAIMAI_REFUND = "23"                   //外卖退单
    private const val TYPE_JD_WAIMAI_ORDER = "24"                //京东外卖订单
    private const val TYPE_ELEME_DELIVERY_LACK = "25"            //饿了么外卖商家缺货

    private const val TYPE_PAY_CATERING = "80"            //扫码点餐

    private const val TYPE_TAKE_OUT = "81"                      //外卖订单
    private const val TYPE_TAKE_SELF = "82"                     //自助取餐
    private const val TYPE_PRINTER_OUTLINE = "83"                 //打印机离线

    private const val TYPE_PAY_BARCODE = "84"            //付款码
    private const val TYPE_PAY_RECEPTION = "85"

    private const val TYPE_WAIMAI_NOTICE_MSG = "100"                //外卖消息通知
    private const val TYPE_SYSTEM_NOTICE_MSG = "101"                //系统消息通知

    private const val TYPE_PAY_PRINT = "64"                   //打印

    private const val TYPE_LOCALIZE_DATA_UPDATE = "128"        //多端协同数据更新

    private const val TYPE_ORDER_REFRESH = "256"        //多端协同刷新订单和台位

    private val scope = CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher())

    /**
     * Applies filters and returns early on a null payload, a non-cashier sender, an out-of-range
     * dataType or an empty table list.
     */
    private fun syncLocalDbData(pushDataLocalization: PushDataLocalization?) {
        if (pushDataLocalization == null) {
            return
        }
        // 只处理收银机发过来的推送
        if (pushDataLocalization.zzgDeviceType != LocalizationDeviceType.ZZG_DEVICE_TYPE_CASHIER)
            return
        // Accepts only dataType values from 0 up to LocalizationDataType.DATA_TYPE_SERVICE_FEE
        // inclusive.
        if (pushDataLocalization.dataType < 0 || pushDataLocalization.dataType > LocalizationDataType.DATA_TYPE_SERVICE_FEE) {
            return
        }
        if (pushDataLocalization.tableNumList.isNullOrEmpty()) {
            return
        }
        if (pushDataLocalization.dataType == 2) {
        }
    }

    /**
     * Builds a playlist that starts with the receive prompt, followed by one clip per character of
     * the amount written in capital numerals, and plays it as one merged audio.
     */
    private fun speakTrans(amount: String) {
        val amountReal = if (amount.isEmpty()) "0" else amount
        // Rounds to two decimals before conversion, so "3.456" is spoken as 3.46. A non-numeric
        // amount throws NumberFormatException, which the caller's catch absorbs.
        val amountStr = PlaySound.capitalValueOf(String.format("%.2f", amountReal.toDouble()).toDouble())
        val playAudioList = arrayListOf("files/zzg_receive.wav")
        amountStr.forEach { char ->
            if (char.toString().isNullOrBlank()) return@forEach
            val audioFile = when (char.toString()) {
                "贰" -> "files/yun_0002.wav"
                "叁" -> "files/yun_0003.wav"
                "肆" -> "files/yun_0004.wav"
                "伍" -> "files/yun_0005.wav"
                "陆" -> "files/yun_0006.wav"
                "柒" -> "files/yun_0007.wav"
                "捌" -> "files/yun_0008.wav"
                "玖" -> "files/yun_0009.wav"
                "拾" -> "files/yun_0010.wav"
                "点" -> "files/yun_0010_point.wav"
                "元" -> "files/yun_0020_yuan.wav"
                "零" -> "files/yun_0000.wav"
                "壹" -> "files/yun_0001.wav"
                "佰" -> "files/yun_unit_bai.wav"
                "仟" -> "files/yun_unit_qian.wav"
                "万" -> "files/yun_unit_wan.wav"
                else -> ""
            }
            // Characters outside the table still add an empty entry to the list passed to
            // playMergeAudio.
            playAudioList.add(audioFile)
        }

        AudioPlayManager.playMergeAudio(playAudioList)
    }

    /**
     * Wraps the title, content and click callback in a Notification stamped with the current date
     * string, or empty when that is null, under a fixed source label, and hands it to
     * NotificationManager.
     */
    fun sendNotification(title: String, content: String, clickTodo: () -> Unit) {
        val notification =
            Notification("", DateUtil.stringDate ?: "",
                "智掌柜码上餐厅",
                title, content, clickTodo
            )
        NotificationManager.notify(notification)
    }
}
