/*
 * Wraps ApiService endpoints as suspend extension functions that take plain Kotlin arguments and
 * pack them into a request body with RequestBodyBuilder. Each one passes that body to the
 * ApiService overload of the same name and returns its LeposBaseRsp unchanged. The wrappers fix
 * the JSON key names, so callers never build bodies themselves. A null userAccount is sent as an
 * empty string rather than left out. Some wrappers change values before sending them, such as
 * hashing passwords or formatting timestamps.
 */
package com.talvilia.business.base.api

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.data.model.bean.Dish
import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.base.data.model.bean.OrderListBean
import com.talvilia.business.base.data.model.bean.changeWork.EndTurnDetail
import com.talvilia.business.base.data.model.bean.changeWork.TurnLog
import com.talvilia.business.base.data.model.bean.changeWork.UnTurnLog
import com.talvilia.business.base.data.request.DishSize
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.util.Md5Util
import java.text.SimpleDateFormat
import java.util.Locale

suspend fun ApiService.active(activeCode: String): LeposBaseRsp<Any>? {

    val networkBody = RequestBodyBuilder().put("activeCode", activeCode).build()

    return active(networkBody)
}

suspend fun ApiService.getActiveFlag(
    activationCodeType: Int,
    mobileModel: String = "WINDOWS",
    mobileBrand: String = "WINDOWS",
    version: Int
): LeposBaseRsp<Boolean>? {

    // mobileModel and mobileBrand both default to WINDOWS, so a caller that passes neither sends
    // the same value under both keys.
    val body = RequestBodyBuilder()
        .put("activationCodeType", activationCodeType)
        .put("mobileBrand", mobileModel)
        .put("mobileModel", mobileBrand)
        .put("version", version)
        .build()

    return getActiveFlag(body)

}

suspend fun ApiService.syjUnBind(
    userName: String,
    passWord: String,
    device: String,
    mobileModel: String,
    mobileBrand: String,
    version: Int
): LeposBaseRsp<Any>? {
    // passWord goes out exactly as passed here, whereas turnAccountAuthorize and
    // accountPwdAuthorize MD5-hash it first.
    val body = RequestBodyBuilder()
        .put("userName", userName)
        .put("passWord", passWord)
        .put("device", device)
        .put("mobileModel", mobileModel)
        .put("mobileBrand", mobileBrand)
        .put("version", version)
        .build()
    return syjUnBind(body)
}

suspend fun ApiService.sellOut(
    dishList: Set<DishSize>,
    count: Int,
    sellOut: Boolean,
    stockType: Int,
    sellOutPerDayCount: Int,
    totalSellOutPerDayCount: Int
): LeposBaseRsp<Boolean>? {

    // The count argument is sent under the key sellOutCount and the sellOut flag under
    // sellOutFlag; the Set of DishSize is handed to the builder as is, so how it is serialized is
    // up to RequestBodyBuilder.
    val body = RequestBodyBuilder()
        .put("dishList", dishList)
        .put("sellOutCount", count)
        .put("sellOutFlag", sellOut)
        .put("stockType", stockType)
        .put("sellOutPerDayCount", sellOutPerDayCount)
        .put("totalSellOutPerDayCount", totalSellOutPerDayCount)
        .build()

    return sellOut(body)
}

/**
 * 获取换班日志列表
 */
suspend fun ApiService.getTurnLogList(
    userAccount: String?,
    startTime: Long,
    endTime: Long,
    pageNo: Int,
    pageSize: Int
): LeposBaseRsp<TurnLog>? {
    // Building the formatter inside the call keeps it out of shared state, since SimpleDateFormat
    // is not thread-safe; it renders epoch millis in the device's default time zone, e.g. 0L
    // becomes 1970-01-01 08:00:00 on a UTC+8 device.
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    // A null account becomes an empty string, so the userAccount key is always present in the
    // body.
    val body = RequestBodyBuilder()
        .put("userAccount", userAccount ?: "")
        .put("startTime", sdf.format(startTime))
        .put("endTime", sdf.format(endTime))
        .put("pageNo", pageNo)
        .put("pageSize", pageSize)
        .build()
    return getTurnLogList(body)
}

/**
 * 获取当前未换班日志信息
 */
suspend fun ApiService.getUnTurnLogList(
    userAccount: String?,
    pageNo: Int,
    pageSize: Int
): LeposBaseRsp<UnTurnLog>? {
    val body = RequestBodyBuilder()
        .put("userAccount", userAccount ?: "")
        .put("pageNo", pageNo)
        .put("pageSize", pageSize)
        .build()
    return getUnTurnLogList(body)
}

/**
 * 交接班数据统计详情查询
 */
suspend fun ApiService.endTurnDetail(
    id: Int,
    userAccount: String?,
    statisticsDate: String
): LeposBaseRsp<EndTurnDetail>? {
    val body = RequestBodyBuilder()
        .put("id", id)
        .put("userAccount", userAccount ?: "")
        .put("statisticsDate", statisticsDate)
        .build()
    return endTurnDetail(body)
}

/**
 * 交接班结束
 */
suspend fun ApiService.loginOutTurn(
    id: Int,
    userAccount: String?,
    printerFlag: Boolean = false
): LeposBaseRsp<Boolean>? {
    // logoutFlag is always true here, and printerFlag defaults to false, so a caller has to pass
    // true to request printing.
    val body = RequestBodyBuilder()
        .put("id", id)
        .put("userAccount", userAccount ?: "")
        .put("printerFlag", printerFlag)
        .put("logoutFlag", true)
        .build()
    return loginOutTurn(body)
}

/**
 * 发送换班数据
 */
suspend fun ApiService.printerTurnDetail(
    id: Int,
    userAccount: String?
): LeposBaseRsp<Boolean>? {
    val body = RequestBodyBuilder()
        .put("id", id)
        .put("userAccount", userAccount ?: "")
        .build()
    return printerTurnDetail(body)
}

/**
 * 修改备用金金额
 */
suspend fun ApiService.modifyBackupAmount(
    id: Int,
    userAccount: String?,
    backupAmount: Long
): LeposBaseRsp<Any>? {
    // backupAmount is sent as the raw Long with no unit conversion in this function.
    val body = RequestBodyBuilder()
        .put("id", id)
        .put("userAccount", userAccount ?: "")
        .put("backupAmount", backupAmount)
        .build()

    return modifyBackupAmount(body)
}

/**
 * 短信验证码授权
 */
suspend fun ApiService.turnSmsAuthorize(id: Int, mobile: String, code: String): LeposBaseRsp<Any>? {
    val body = RequestBodyBuilder()
        .put("id", id)
        .put("mobile", mobile)
        .put("code", code)
        .build()

    return turnSmsAuthorize(body)
}

/**
 * 账户密码授权
 */
suspend fun ApiService.turnAccountAuthorize(
    id: Int,
    userAccount: String,
    passWord: String,
    device: String
): LeposBaseRsp<Any>? {
    // The password is hashed with Md5Util before it goes into the body, so the request carries
    // only the digest.
    val body = RequestBodyBuilder()
        .put("id", id)
        .put("userAccount", userAccount)
        .put("passWord", Md5Util.getMd5Str(passWord))
        .put("device", device)
        .build()

    return turnAccountAuthorize(body)
}

/**
 * 查询后台订单列表
 *
 * @param orderState 订单状态
 */
suspend fun ApiService.orderList(
    orderState: Int,
    pageNo: Int,
    size: Int,
    keyType: Int,
    key: String,
    timeType: Int,
    startTime: Long,
    endTime: Long,
    eatType: Int
): LeposBaseRsp<OrderListBean>? {
    // startTime and endTime are sent as raw Long values here, whereas getTurnLogList formats them
    // as date strings.
    val body = RequestBodyBuilder()
        .put("orderState", orderState)
        .put("pageNo", pageNo)
        .put("size", size)
        .put("keyType", keyType)
        .put("key", key)
        .put("timeType", timeType)
        .put("startTime", startTime)
        .put("endTime", endTime)
        .put("eatType", eatType)
        .build()

    return orderList(body)
}

/**
 * 查询后台订单详情
 *
 * @param orderId 订单标识
 */
suspend fun ApiService.orderDetail(orderId: String): LeposBaseRsp<OrderDetailBean>? {
    val body = RequestBodyBuilder()
        .put("orderId", orderId)
        .build()
    return orderDetail(body)
}

/**
 * 后台打印小票接口
 * @param orderId 订单标识/必须
 * @param ticketType 小票类型
 * @param dishList 菜品标识列表
 */
suspend fun ApiService.cashierPrintTicket(
    orderId: String,
    ticketType: String,
    dishList: List<Dish.Id>? = null
): LeposBaseRsp<Any>? {
    // build() is deferred because dishList is added conditionally; when it is null the key is left
    // out entirely rather than sent as null.
    val body = RequestBodyBuilder()
        .put("orderId", orderId)
        .put("ticketType", ticketType)

    dishList?.let {
        body.put("dishList", it)
    }

    return cashierPrintTicket(body.build())
}

/**
 * 账户密码授权
 */
suspend fun ApiService.accountPwdAuthorize(
    userName: String,
    passWord: String,
    device: String
): LeposBaseRsp<Any>? {
    val body = RequestBodyBuilder()
        .put("userName", userName)
        .put("passWord", Md5Util.getMd5Str(passWord))
        .put("device", device)
        .build()

    return accountPwdAuthorize(body)
}

/**
 * 短信验证码授权
 */
suspend fun ApiService.smsCodeAuthorize(
    account: String,
    code: String
): LeposBaseRsp<Any>? {
    // The account argument is sent under the mobile key.
    val body = RequestBodyBuilder()
        .put("mobile", account)
        .put("code", code)
        .build()
    return smsCodeAuthorize(body)
}
