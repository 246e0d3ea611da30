/*
 * Bundles one user's cashier settings into a single value: payment and remark options, temporary
 * dish attributes, call-number, permission, payment-authorization and promotion settings. Only the
 * last two properties are var and default to null, so they can be filled in after construction.
 */
package com.talvilia.business.base.data.model.bean

import com.talvilia.business.base.data.model.bean.orderMeal.BookPayInfo
import com.talvilia.business.base.data.model.bean.orderMeal.CommonDishSaveDataBean
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.business.base.data.model.bean.orderMeal.TempDishBasicInfo
import com.talvilia.business.base.data.model.bean.transaction.QuickPayMethodBean

import java.util.ArrayList

import unnamed.PermissionBean

/**
 * As a data class it derives equals, hashCode, copy and componentN from all fourteen constructor
 * properties. copy() is shallow, so its ArrayList fields share the same list objects.
 * quickPayMethodList and the three remark lists must be non-null. accountingPayMethodList defaults
 * to a new empty list but also accepts null.
 */
data class CombineUserSettingBean (
    val syjSettings: SyjSettings,                               //收银机端设置
    val payMethodList: ArrayList<PayMethodBean>?,               //已启用支付方式：包含支付名称
    val quickPayMethodList: ArrayList<QuickPayMethodBean>,      //快捷支付方式
    val accountingPayMethodList: ArrayList<BookPayInfo>? = ArrayList(),//挂账选择人员列表
    val orderRemarkList: ArrayList<RemarkInfo>,                 //订单备注项目列表
    val giveDishReasonList: ArrayList<RemarkInfo>,              //送菜原因列表
    val refundDishReasonList: ArrayList<RemarkInfo>,            //退菜原因列表
    val tempDishBasicInfo: TempDishBasicInfo?,                  //临时菜品基础属性
    val callNumSetting: CallNumSettingResp?,                    //取餐号设置接口
    val permissionList: ArrayList<PermissionBean>?,             //权限点
    val payAuthState: PayAuthState?,                            //聚合支付是否授权
    val switchCase: MarketingDebutsBean?,                       //推广曝光-开关切换
    var commonDishSaveDataBean: CommonDishSaveDataBean? = null, //临时菜收藏数据集合
    var presentationSettingBean: PresentationSettingBean? = null,//推广曝光设置接口
)
