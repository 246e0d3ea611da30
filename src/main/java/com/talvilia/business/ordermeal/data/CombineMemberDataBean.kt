/*
 * Groups the member data used when taking payment into one value: most fields are read-only and
 * set when it is built, while memberUsePoints, remainAmountAfterMemberDiscount and usePwd can be
 * changed in place.
 */
package com.talvilia.business.ordermeal.data

import com.talvilia.business.base.data.model.bean.orderMeal.ListMemberCouponRsp
import com.talvilia.business.base.data.model.bean.orderMeal.MemberActivity
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfoByCard
import com.talvilia.business.base.data.model.bean.orderMeal.MemberPointsInfo

import java.util.ArrayList

/**
 * Every parameter has a default, so a no-argument instance has no member data, rechargeAvailable
 * false and zero recharge amount and points. copy(...) creates a new instance with read-only
 * fields changed. Because equals and hashCode include the var fields, changing them changes how
 * the instance compares.
 */
data class CombineMemberDataBean(

    val rechargeAvailable: Boolean = false,

    //会员卡查询到的会员数据
    val memberInfoByCard: MemberInfoByCard? = null,
    //会员扫码获取到的数据
    val memberInfo: MemberInfo? = null,
    //会员用券 活动数据
    val memberActivityList: ArrayList<MemberActivity>? = null,

    //会员券列表
    val memberCouponInfo: ListMemberCouponRsp?=null,

    //提交订单返回的会员积分数据
    val memberPointsInfo: MemberPointsInfo? = null,
    //点击收款 会员卡充值输入的金额
    val memberRechargeAmount:Int = 0,
    //点击收款 会员卡使用积分多少
    var memberUsePoints:Double = 0.0,
    //标示 会员打折后 剩余的钱
    var remainAmountAfterMemberDiscount:Int? = null,
    //是否使用会员密码
    var usePwd:Boolean? = null
)
