/*
 * Suspend extensions on ApiService turn typed arguments into a request body and pass it to the
 * ApiService function of the same or a related name that takes that body, returning its
 * LeposBaseRsp unchanged. Each one builds a fresh RequestBodyBuilder, puts fields under the
 * server's key names and calls build(). A nullable userAccount is sent as an empty string, and
 * password fields go through Md5Util.getMd5Str in the authorize calls. Turn-log times are
 * formatted as date strings, while orderList sends raw longs. No function catches errors, so
 * anything the ApiService call throws reaches the caller.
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

/**
 * 账号激活
 * @param activeCode 激活码
 */
suspend fun ApiService.active(activeCode: String): LeposBaseRsp<Any> {
    val requestBody = RequestBodyBuilder()
        .put("activeCode", activeCode)
        .build()
    return active(requestBody)
}

/**
 * 获取激活结果
 * @param activationCodeType 激活码类型
 */
suspend fun ApiService.getActiveFlag(
    activationCodeType: Int,
    mobileModel: String = "WINDOWS",
    mobileBrand: String = "WINDOWS",
    version: Int
): LeposBaseRsp<Boolean> {
    // Because version comes after the defaulted parameters, a caller that keeps the defaults must
    // pass version by name.
    val requestBody = RequestBodyBuilder()
        .put("activationCodeType", activationCodeType)
        .put("mobileBrand", mobileBrand)
        .put("mobileModel", mobileModel)
        .put("version", version)
        .build()
    return getActiveFlag(requestBody)
}

/**
 * 随意点解绑
 * @param userName 旺店通账号
 * @param passWord 旺店通密码
 * @param device 设备信息
 * @param mobileModel 手机型号
 * @param mobileBrand 手机品牌
 * @param version 客户端版本
 */
suspend fun ApiService.syjUnBind(
    userName: String,
    passWord: String,
    device: String,
    mobileModel: String,
    mobileBrand: String,
    version: Int
): LeposBaseRsp<Any> {
    // Key names match the parameter names here, so renaming a parameter leaves the body unchanged,
    // but editing a key string does not.
    val requestBody = RequestBodyBuilder()
        .put("userName", userName)
        .put("passWord", passWord)
        .put("device", device)
        .put("mobileModel", mobileModel)
        .put("mobileBrand", mobileBrand)
        .put("version", version)
        .build()
    return syjUnBind(requestBody)
}

/**
 * 沽清接口
 * @param dishList 沽清商品
 * @param count 沽清数量
 * @param sellOut 沽清模式
 * @param stockType 沽清类型
 * @param sellOutPerDayCount 每日沽清数量
 * @param totalSellOutPerDayCount 总沽清数量
 */
suspend fun ApiService.sellOut(
    dishList: Set<DishSize>,
    count: Int,
    sellOut: Boolean,
    stockType: Int,
    sellOutPerDayCount: Int,
    totalSellOutPerDayCount: Int
): LeposBaseRsp<Boolean> {
    // count is sent under sellOutCount and sellOut under sellOutFlag. dishList is a Set, so
    // DishSize entries that are equal have already collapsed into one before sending.
    val requestBody = RequestBodyBuilder()
        .put("dishList", dishList)
        .put("sellOutCount", count)
        .put("sellOutFlag", sellOut)
        .put("stockType", stockType)
        .put("sellOutPerDayCount", sellOutPerDayCount)
        .put("totalSellOutPerDayCount", totalSellOutPerDayCount)
        .build()
    return sellOut(requestBody)
}

/**
 * 获取交接班列表
 * @param userAccount 用户账号
 * @param startTime 开始时间
 * @param endTime 结束时间
 * @param pageNo 页码
 * @param pageSize 分页大小
 */
suspend fun ApiService.getTurnLogList(
    userAccount: String?,
    startTime: Long,
    endTime: Long,
    pageNo: Int,
    pageSize: Int
): LeposBaseRsp<TurnLog> {
    // A new formatter is made on every call, so concurrent calls never share a SimpleDateFormat.
    // It uses the device's default locale and time zone; for example, 0 formats as 1970-01-01
    // 08:00:00 at UTC+8.
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    // A null userAccount is sent as an empty string rather than omitted. Every function below that
    // takes userAccount: String? follows the same rule.
    val requestBody = RequestBodyBuilder()
        .put("userAccount", userAccount ?: "")
        .put("startTime", dateFormat.format(startTime))
        .put("endTime", dateFormat.format(endTime))
        .put("pageNo", pageNo)
        .put("pageSize", pageSize)
        .build()
    return getTurnLogList(requestBody)
}

/**
 * 获取未交班记录列表
 * @param userAccount 用户账号
 * @param pageNo 页码
 * @param pageSize 分页大小
 */
suspend fun ApiService.getUnTurnLogList(
    userAccount: String?,
    pageNo: Int,
    pageSize: Int
): LeposBaseRsp<UnTurnLog> {
    // This uses the same paging keys as getTurnLogList, but with no time range.
    val requestBody = RequestBodyBuilder()
        .put("userAccount", userAccount ?: "")
        .put("pageNo", pageNo)
        .put("pageSize", pageSize)
        .build()
    return getUnTurnLogList(requestBody)
}

/**
 * 获取交接班详情
 * @param id 交接班ID
 * @param userAccount 用户账号
 * @param statisticsDate 统计日期
 */
suspend fun ApiService.endTurnDetail(
    id: Int,
    userAccount: String?,
    statisticsDate: String
): LeposBaseRsp<EndTurnDetail> {
    // statisticsDate is passed through unchanged, unlike the Long times in getTurnLogList, so the
    // caller decides its format.
    val requestBody = RequestBodyBuilder()
        .put("id", id)
        .put("userAccount", userAccount ?: "")
        .put("statisticsDate", statisticsDate)
        .build()
    return endTurnDetail(requestBody)
}

/**
 * 退出交接班
 * @param id 交接班ID
 * @param userAccount 用户账号
 * @param printerFlag 是否打印报表
 */
suspend fun ApiService.loginOutTurn(
    id: Int,
    userAccount: String?,
    printerFlag: Boolean = false
): LeposBaseRsp<Boolean> {
    // logoutFlag is always true here. printerFlag defaults to false, so a call that omits it sends
    // false.
    val requestBody = RequestBodyBuilder()
        .put("id", id)
        .put("userAccount", userAccount ?: "")
        .put("printerFlag", printerFlag)
        .put("logoutFlag", true)
        .build()
    return loginOutTurn(requestBody)
}

/**
 * 打印交接班详情
 * @param id 交接班ID
 * @param userAccount 用户账号
 */
suspend fun ApiService.printerTurnDetail(
    id: Int,
    userAccount: String?
): LeposBaseRsp<Boolean> {
    // Only id and userAccount are sent. Unlike loginOutTurn, there is no printer or logout flag.
    val requestBody = RequestBodyBuilder()
        .put("id", id)
        .put("userAccount", userAccount ?: "")
        .build()
    return printerTurnDetail(requestBody)
}

/**
 * 修改备用金
 * @param id 交接班ID
 * @param userAccount 用户账号
 * @param backupAmount 备用金
 */
suspend fun ApiService.modifyBackupAmount(
    id: Int,
    userAccount: String?,
    backupAmount: Long
): LeposBaseRsp<Any> {
    // backupAmount is sent as the Long it is given, with no scaling, so the caller's unit is the
    // one that reaches the server.
    val requestBody = RequestBodyBuilder()
        .put("id", id)
        .put("userAccount", userAccount ?: "")
        .put("backupAmount", backupAmount)
        .build()
    return modifyBackupAmount(requestBody)
}

/**
 * 短信授权 : 交接班
 * @param id 交接班ID
 * @param mobile 手机号
 * @param code 验证码
 */
suspend fun ApiService.turnSmsAuthorize(
    id: Int,
    mobile: String,
    code: String
): LeposBaseRsp<Any> {
    // The code is put exactly as entered; only the password variants hash a value.
    val requestBody = RequestBodyBuilder()
        .put("id", id)
        .put("mobile", mobile)
        .put("code", code)
        .build()
    return turnSmsAuthorize(requestBody)
}

/**
 * 账号密码授权 : 交接班
 * @param id 交接班ID
 * @param userAccount 用户账号
 * @param passWord 用户密码
 * @param device 设备信息
 */
suspend fun ApiService.turnAccountAuthorize(
    id: Int,
    userAccount: String,
    passWord: String,
    device: String
): LeposBaseRsp<Any> {
    // The password is replaced by its Md5Util.getMd5Str digest before it enters the body, so the
    // plain text is never put.
    val requestBody = RequestBodyBuilder()
        .put("id", id)
        .put("userAccount", userAccount)
        .put("passWord", Md5Util.getMd5Str(passWord))
        .put("device", device)
        .build()
    return turnAccountAuthorize(requestBody)
}

/**
 * 账号密码授权 : 餐谱设置
 * @param menuId 餐谱ID
 * @param userAccount 用户账号
 * @param passWord 用户密码
 */
suspend fun ApiService.mealAccountAuthorize(
    menuId: Int,
    userAccount: String,
    passWord: String
): LeposBaseRsp<Any> {
    // userAccount goes under the key userName, and the call goes to syjMenuPermissionCheck.
    val requestBody = RequestBodyBuilder()
        .put("menuId", menuId)
        .put("userName", userAccount)
        .put("passWord", Md5Util.getMd5Str(passWord))
        .build()
    return syjMenuPermissionCheck(requestBody)
}

/**
 * 短信授权 : 餐谱设置
 * @param menuId 餐谱ID
 * @param mobile 手机号
 * @param code 验证码
 */
suspend fun ApiService.mealSmsAuthorize(
    menuId: Int,
    mobile: String,
    code: String
): LeposBaseRsp<Any> {
    // The body mirrors turnSmsAuthorize with menuId in place of id, and it is sent to
    // syjMenuPermissionSmsCheck.
    val requestBody = RequestBodyBuilder()
        .put("menuId", menuId)
        .put("mobile", mobile)
        .put("code", code)
        .build()
    return syjMenuPermissionSmsCheck(requestBody)
}


//订单类

/**
 * 获取订单列表
 * @param orderState 订单状态
 * @param pageNo 页码
 * @param size 分页大小
 * @param keyType 搜索关键字类型
 * @param key 搜索关键字
 * @param timeType 时间筛选类型
 * @param startTime 开始时间
 * @param endTime 结束时间
 * @param eatType 就餐方式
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
    eatType: Int,
): LeposBaseRsp<OrderListBean> {
    // startTime and endTime are sent as raw Long values, unlike getTurnLogList, which formats
    // them. All nine keys are always present.
    val requestBody = RequestBodyBuilder()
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
    return orderList(requestBody)
}

/**
 * 获取订单详情
 * @param orderId 订单ID
 */
suspend fun ApiService.orderDetail(orderId: String): LeposBaseRsp<OrderDetailBean> {
    val requestBody = RequestBodyBuilder()
        .put("orderId", orderId)
        .build()
    return orderDetail(requestBody)
}

/**
 * 打印订单小票
 * @param orderId 订单ID
 * @param ticketType 小票类型
 * @param dishList 需要打印的菜品列表，为 null 时不传
 */
suspend fun ApiService.cashierPrintTicket(
    orderId: String,
    ticketType: String,
    dishList: List<Dish.Id>? = null
): LeposBaseRsp<Any> {
    // The builder is kept in a variable so that dishList can be added only when it is given.
    val requestBodyBuilder = RequestBodyBuilder()
        .put("orderId", orderId)
        .put("ticketType", ticketType)
    // Only null leaves the dishList key out; an empty list is still put.
    dishList?.let { requestBodyBuilder.put("dishList", it) }
    val requestBody = requestBodyBuilder.build()
    return cashierPrintTicket(requestBody)
}

//授权

/**
 * 账号密码授权
 * @param userName 用户账号
 * @param passWord 用户密码
 * @param device 设备信息
 */
suspend fun ApiService.accountPwdAuthorize(
    userName: String,
    passWord: String,
    device: String
): LeposBaseRsp<Any> {
    // The password is hashed as in turnAccountAuthorize, but the account goes under the key
    // userName.
    val requestBody = RequestBodyBuilder()
        .put("userName", userName)
        .put("passWord", Md5Util.getMd5Str(passWord))
        .put("device", device)
        .build()
    return accountPwdAuthorize(requestBody)
}

/**
 * 短信授权
 * @param account 账号
 * @param code 验证码
 */
suspend fun ApiService.smsCodeAuthorize(
    account: String,
    code: String
): LeposBaseRsp<Any> {
    // The account argument is sent under the key mobile.
    val requestBody = RequestBodyBuilder()
        .put("mobile", account)
        .put("code", code)
        .build()
    return smsCodeAuthorize(requestBody)
}
