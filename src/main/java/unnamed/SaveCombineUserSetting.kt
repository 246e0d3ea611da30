/*
 * Serializes each part of a combined user setting to JSON with Gson and hands it to UserManager
 * for storage. Some parts are first wrapped in list beans. Parts guarded by ?.let are not written
 * when null; the rest are written on every call.
 */
package unnamed

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.CombineUserSettingBean
import com.talvilia.business.base.data.model.bean.orderMeal.BookPayInfoListBean
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkListBean
import com.talvilia.business.base.data.model.bean.PayMethodRsp
import com.talvilia.business.base.data.model.bean.transaction.QuickPayMethodRsp
import com.google.gson.Gson

/**
 * Steps run in order with no error handling, so an exception in one save skips all the later ones.
 */
suspend fun saveCombineUserSetting(combineSetting: CombineUserSettingBean) {
    // 基础配置
    UserManager.saveBaseSetting(Gson().toJson(combineSetting.syjSettings))
    // 记账结账方式列表
    combineSetting.accountingPayMethodList?.let {
        // Wrapping the list in a bean stores it as a JSON object rather than a bare array.
        UserManager.saveAccountPayMethodList(Gson().toJson(BookPayInfoListBean(it)))
    }
    // 结账方式列表
    combineSetting.payMethodList?.let {
        UserManager.savePayMethodList(Gson().toJson(PayMethodRsp(it)))
    }
    // 快捷支付方式
    UserManager.saveQuickPayMethodList(Gson().toJson(QuickPayMethodRsp(combineSetting.quickPayMethodList)))
    // 点单备注
    UserManager.saveOrderRemark(Gson().toJson(RemarkListBean(combineSetting.orderRemarkList)))
    // 赠菜原因
    UserManager.saveGiveDishReasons(Gson().toJson(RemarkListBean(combineSetting.giveDishReasonList)))
    // 退菜原因
    UserManager.saveRefundDishReasons(Gson().toJson(RemarkListBean(combineSetting.refundDishReasonList)))
    // 叫号配置
    UserManager.saveCallNumSetting(Gson().toJson(combineSetting.callNumSetting))
    // 权限设置
    combineSetting.permissionList?.let {
        // sortData runs before serializing, so the stored JSON reflects whatever reordering it
        // makes.
        val permissionRsp = PermissionRsp(combineSetting.permissionList)
        permissionRsp.sortData()
        UserManager.setPermissionInfo(Gson().toJson(permissionRsp))
    }
    // 开关配置
    combineSetting.switchCase?.let {
        UserManager.saveSwitchState(Gson().toJson(it))
    }
    // 临时菜品基础数据
    combineSetting.tempDishBasicInfo?.let {
        UserManager.saveTempDishData(Gson().toJson(it))
    }
    // 支付权限信息
    combineSetting.payAuthState?.let {
        UserManager.savePayAuthState(Gson().toJson(it))
    }
}
