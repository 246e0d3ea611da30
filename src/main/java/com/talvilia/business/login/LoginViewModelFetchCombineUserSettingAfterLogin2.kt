/*
 * Persists combined user settings after login: one Gson instance turns each section into JSON,
 * which goes to its own UserManager save call. Sections read through let are saved only when
 * present, and the others are saved every time. The view model's bindApp runs last.
 */
package com.talvilia.business.login

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.CombineUserSettingBean
import com.talvilia.business.base.data.model.bean.MarketingDebutsBean
import com.talvilia.business.base.data.model.bean.PayAuthState
import com.talvilia.business.base.data.model.bean.PayMethodRsp
import com.talvilia.business.base.data.model.bean.orderMeal.BookPayInfoListBean
import com.talvilia.business.base.data.model.bean.orderMeal.CommonDishSaveDataBean
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkListBean
import com.talvilia.business.base.data.model.bean.orderMeal.TempDishBasicInfo
import com.talvilia.business.base.data.model.bean.transaction.QuickPayMethodRsp
import com.google.gson.Gson
import unnamed.PermissionRsp

suspend fun saveCombineUserSetting(combineSetting: CombineUserSettingBean, viewModel: LoginViewModel) {
    val gson = Gson()
    gson.toJson(combineSetting.syjSettings).apply { UserManager.saveBaseSetting(this) }
    // A null accounting pay-method list becomes an empty ArrayList, so an empty list is stored
    // instead of the save being skipped.
    gson.toJson(BookPayInfoListBean(combineSetting.accountingPayMethodList ?: arrayListOf())).apply { UserManager.saveAccountPayMethodList(this) }
    combineSetting.payMethodList?.let { gson.toJson(PayMethodRsp(it)).apply { UserManager.savePayMethodList(this) }  }
    // Unlike the pay methods above, quick pay methods, remarks and dish reasons are wrapped and
    // saved even when their lists are null.
    gson.toJson(QuickPayMethodRsp(combineSetting.quickPayMethodList)).apply { UserManager.saveQuickPayMethodList(this) }
    gson.toJson(RemarkListBean(combineSetting.orderRemarkList)).apply { UserManager.saveOrderRemark(this) }
    gson.toJson(RemarkListBean(combineSetting.giveDishReasonList)).apply { UserManager.saveGiveDishReasons(this) }
    gson.toJson(RemarkListBean(combineSetting.refundDishReasonList)).apply { UserManager.saveRefundDishReasons(this) }
    gson.toJson(combineSetting.callNumSetting).apply { UserManager.saveCallNumSetting(this) }
    // The permission wrapper runs sortData before it is serialized, so the stored JSON reflects
    // what sortData did. A null permission list skips this save.
    combineSetting.permissionList?.let {
        val permissionRsp = PermissionRsp(combineSetting.permissionList)
        permissionRsp.sortData()
        gson.toJson(permissionRsp).apply { UserManager.setPermissionInfo(this) }
    }
    combineSetting.switchCase?.let { gson.toJson(it).apply { UserManager.saveSwitchState(this) } }
    combineSetting.tempDishBasicInfo?.let { gson.toJson(it).apply { UserManager.saveTempDishData(this) } }
    combineSetting.payAuthState?.let { gson.toJson(it).apply { UserManager.savePayAuthState(this) } }
    combineSetting.commonDishSaveDataBean?.let { gson.toJson(it).apply { UserManager.saveCommonDishSetting(this) } }
    // bindApp is reached only after every save call above has been made.
    viewModel.bindApp()
}
