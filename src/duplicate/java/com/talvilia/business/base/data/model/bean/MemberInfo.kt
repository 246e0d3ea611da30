package com.talvilia.business.base.data.model.bean

/**
 * 会员详情信息实体类
 */
data class MemberInfo(
    /**
     * 会员姓名
     */
    val memberName: String? = null,
    /**
     * 性别
     */
    val gender: Int = 0,
    /**
     * 生日
     */
    val birthday: String? = null,
    /**
     * 卡等级名称
     */
    val cardLevelName: String? = null,
    /**
     * 消费次数
     */
    val consumeCount: Int = 0,
    /**
     * 总消费金额
     */
    val totalConsumeAmount: Int = 0,
    /**
     * 充值余额
     */
    val rechargeBalance: Int = 0,
    /**
     * 总充值金额
     */
    val totalRechargeAmount: Int = 0,
    /**
     * 最爱商品列表
     */
    val topGoods: List<String>? = null,
    /**
     * 头像URL
     */
    val avatar: String? = null,
    /**
     * 昵称
     */
    val nickName: String? = null,
    /**
     * 卡等级
     */
    val cardLevel: Int = 0,
    /**
     * 日历类型
     */
    val calendarType: Int = 0,
    /**
     * 手机号
     */
    val phone: String? = null,
    /**
     * 优惠券数量
     */
    val couponCount: Int = 0,
    /**
     * 积分
     */
    val points: Int = 0,
    /**
     * 优惠券列表
     */
    val couponList: List<CouponData>? = null
)
