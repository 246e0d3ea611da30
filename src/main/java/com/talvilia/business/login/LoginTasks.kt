/*
 * Holds the suspend steps run around a login: saving the login result, preparing the local
 * database, fetching the combined shop settings and binding a printer to stalls. All login
 * variants save through one function. The network steps return the server's BaseResponse unchanged
 * for the caller to inspect. The printer binding sends the device uuid and the printer's codes,
 * and adds ipAddress only for network printers.
 */
package com.talvilia.business.login

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.CombineUserSettingBean
import com.talvilia.business.base.data.model.bean.LoginInfo
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.print.utils.PrinterUtil
import com.talvilia.device.CPUUtils
import com.talvilia.localservice.OfflineDatabaseDataFetcher
import com.talvilia.localservice.ShopCarUtil
import com.talvilia.localservice.db.AppDatabase
import com.talvilia.printer.migration.entity.Printer
import com.google.gson.Gson
import kotlinx.coroutines.coroutineScope

/**
 * 登录成功后、跳转前执行：保存登录信息（之后的请求与离线登录都读它）
 */
internal suspend fun loginByAccountTask(loginInfo: LoginInfo) {
    // The whole LoginInfo is serialised into one JSON string, using a new Gson instance on each
    // call.
    UserManager.saveLoginInfo(Gson().toJson(loginInfo))
}

/**
 * SMS and remembered-account logins store their result exactly as account login does.
 */
internal suspend fun loginBySmsTask(loginInfo: LoginInfo) = loginByAccountTask(loginInfo)

internal suspend fun loginByRememberAccountTask(loginInfo: LoginInfo) = loginByAccountTask(loginInfo)

/**
 * 将DataStore中的数据迁移至room：建好本机离线库（localservice），本地数据模式的门店拉取离线数据写入其中
 */
internal suspend fun migrateDataStoreToRoomTask(loginInfo: LoginInfo) {
    // The database instance is requested only when a shop id is present, and the returned instance
    // is not kept.
    if (loginInfo.shopId.isNotEmpty()) AppDatabase.getInstance()
    // join suspends until every offline fetch finishes, so the caller continues only once the
    // local data is in place.
    if (ShopCarUtil.checkLocalDataMode()) OfflineDatabaseDataFetcher.fetchAll().join()
}

/**
 * 登录后获取门店配置（各接口并发请求后合成一个结果）
 */
internal suspend fun fetchCombineUserSettingAfterLoginRequest(): BaseResponse<CombineUserSettingBean> =
    fetchCombineUserSettingAfterLogin { coroutineScope { combineUserSettingResult() } }

/**
 * 绑定多经档口
 */
internal suspend fun bindPrinterStallRequest(stallCheckedIds: Set<Int>, printer: Printer): BaseResponse<Any> =
    ApiManger.INSTANCE.baseApiService.bindPrinter(
        RequestBodyBuilder()
            .put("stallIds", stallCheckedIds)
            .put("syjDeviceId", CPUUtils.uuid)
            .put("printerName", PrinterUtil.getBindKey(printer))
            .put("printerType", printer.typeCode ?: 0)
            .put("printerRealName", printer.deviceName ?: "")
            .put("brand", PrinterUtil.getBrandCode(printer.brandName))
            .put("paperType", PrinterUtil.getPaperWidthCode(printer.paperWidth))
            .apply { if (printer.isNetPrinter) put("ipAddress", printer.productName ?: "") }
            .build()
    )
