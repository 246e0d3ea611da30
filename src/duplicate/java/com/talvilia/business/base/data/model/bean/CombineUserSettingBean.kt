/*
 * Holds a cashier terminal's combined settings in one object: checkout, quick-amount and
 * accounting payment methods, remark and reason lists, temporary-dish info, call-number settings,
 * permissions, payment authorization state and feature switches.
 */
package com.talvilia.business.base.data.model.bean

import com.talvilia.business.base.data.model.bean.orderMeal.BookPayInfo
import com.talvilia.business.base.data.model.bean.orderMeal.CommonDishSaveDataBean
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.business.base.data.model.bean.orderMeal.TempDishBasicInfo
import com.talvilia.business.base.data.model.bean.transaction.QuickPayMethodBean
import unnamed.PermissionBean

/**
 * Every property except commonDishSaveDataBean is a val. commonDishSaveDataBean defaults to null,
 * so it can be set after construction. The ArrayList contents can still change, and those changes
 * show up in data-class equality and copies.
 */
data class CombineUserSettingBean(
    // 收银机设置
    val syjSettings: SyjSettings,
    // 结账方式
    val payMethodList: ArrayList<PayMethodBean>?,
    // 快捷金额
    val quickPayMethodList: ArrayList<QuickPayMethodBean>,
    // 记账方式
    val accountingPayMethodList: ArrayList<BookPayInfo>,
    // 整单备注
    val orderRemarkList: ArrayList<RemarkInfo>,
    // 赠菜原因
    val giveDishReasonList: ArrayList<RemarkInfo>,
    // 退菜原因
    val refundDishReasonList: ArrayList<RemarkInfo>,
    // 临时菜品基础信息
    val tempDishBasicInfo: TempDishBasicInfo?,
    // 呼叫设置实体类
    val callNumSetting: CallNumSettingResp?,
    // 权限列表
    val permissionList: (ArrayList<PermissionBean>)?,
    // 微信支付宝支付权限
    val payAuthState: PayAuthState?,
    // 开关控制
    val switchCase: MarketingDebutsBean?,
    // 常用菜数据存储
    var commonDishSaveDataBean: CommonDishSaveDataBean? = null
)
