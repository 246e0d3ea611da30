/*
 * Holds one member's profile for a shop: identity, card level, spending and recharge totals,
 * coupons, points, recharge and upgrade rules, and physical card binding, with separate
 * shop-scoped totals alongside the overall ones. It is a plain immutable value with no behaviour
 * beyond what a data class generates.
 */
package com.talvilia.business.base.data.model.bean

/**
 * Every property has a default, so MemberInfo() and any partial construction work. Missing numbers
 * become 0, flags false, lists and most text null, but createCardTime, shopName, cardName and
 * couponNum become "" and are never null. copy() is the way to change a field, and equality
 * compares every property.
 */
data class MemberInfo(
    val memberName: String? = null, //姓名
    val gender: Int = 0, //性别
    val birthday: String? = null, //生日
    val cardLevelName: String? = null, //卡等级名称
    val consumeCount: Int = 0,
    val totalConsumeAmount: Int = 0, //总消费金额
    val rechargeBalance: Int = 0, //账户余额
    val totalRechargeAmount: Int = 0, //总充值金额
    val topGoods: List<String>? = null, //常消费
    val avatar: String? = null, //头像
    val nickName: String? = null, //昵称
    val cardLevel: Int = 0, //卡等级
    val calendarType: Int = 0, //历法类型
    val phone: String? = null, //手机号
    val couponCount: Int = 0, //优惠券数目
    val points: Int = 0, //积分
    val couponList: List<CouponData>? = null, //优惠券列表
    val createCardTime: String = "", //创建时间
    val shopName: String = "", //店铺名称
    val rechargeRuleList: List<RechargeRule>? = null, //卡配置参数
    val rechargeCardAvailable: Boolean = false, //是否能充值
    val rechargeCardAmount: Int = 0, //卡金额
    val upgradeRule: List<UpgradeRule>? = null, //升级规则
    val rechargeCardRealAmount: Int = 0, //充值金额
    val rechargeCardGivingAmount: Int = 0, //充值赠送金额
    val rechargeCardId: Int = 0,
    val consumeType: String? = null, //消费方式
    val usePassword: Boolean = false, //是否用密码
    val bindPhysicalCardFlag: Boolean = false,
    val physicalCardNo: String? = null,
    val physicalCardInnerNo: String? = null,
    val shopTotalConsumeAmount: Int = 0,
    val shopConsumeCount: Int = 0,
    val shopRechargeAmount: Int = 0,
    val shopTopGoods: List<String>? = null,
    val cardName: String = "", //	会员卡名称
    val couponNum: String = "", //	优惠券数量
    val multipleEnabledMembershipCards: Boolean = false, //	多能门店的卡标志
    val rechargeEnabled: Boolean = false, //	卡是否可充值（多能门店）
)
