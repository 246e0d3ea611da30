/*
 * Holds one member's card, balance, profile and per-shop spending details, and turns them into a
 * MemberInfo through toMemberInfo. Every field is a var and the class is Serializable. Callers can
 * change it after it is built, and toMemberInfo reads whatever values it holds at the moment of
 * the call.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

/**
 * Money fields are whole fen stored as Int, so a rechargeCardAmount of 1050 means 10.50. Each list
 * defaults to a new empty ArrayList per instance, and ArrayList is Serializable, so an object
 * built with the defaults still serializes. The data class's equals, hashCode and copy cover every
 * constructor property listed here.
 */
data class MemberChainShipDetail(
    var createCardTime: String,
    var cardLastPayTime: String,
    var shopName: String,   // 门店名字
    var rechargeRuleList: ArrayList<RechargeRule> = ArrayList(),
    var rechargeCardAmount: Int = 0,       // 会员卡余额 单位为分
    var rechargeCardRealAmount: Int = 0,   // 会员卡余额 单位为分
    var rechargeCardGivingAmount: Int = 0, // 会员赠送金额 单位为分
    var rechargeCardAvailable: Boolean, // 余额是否可用
    var rechargeCardId: Int,
    var consumeType: String, // 消费取号还是点单
    var usePassword: Boolean,
    var upgradeRule: ArrayList<UpgradeRule> = ArrayList(), // 升级信息

    /**
     * 绑定实体卡信息
     */
    var bindPhysicalCardFlag: Boolean,
    var physicalCardNo: String,
    var physicalCardInnerNo: String,

    /**
     * 会员基本信息相关
     */
    var memberName: String,
    var nickName: String,
    var birthday: String,
    var calendarType: Int,
    var gender: Int,

    /**
     * 门店消费信息相关
     */
    var shopTotalConsumeAmount: Int,
    var shopConsumeCount: Int,
    var shopRechargeAmount: Int,
    var shopTopGoods: ArrayList<String> = ArrayList(),

    var phone: String,
    var cardName: String,
    var cardLevelName: String,
    var id: String,

    var points: Int,
    var couponNum: Int,
    var multipleEnabledMembershipCards: Boolean = false,
    var rechargeEnabled: Boolean = false
) : Serializable {

    /**
     * Copies only the fields MemberInfo takes; birthday, gender, shop consumption stats,
     * cardLastPayTime and multipleEnabledMembershipCards are dropped; memberName goes to vipName.
     */
    fun toMemberInfo(): MemberInfo {
        // Beyond the fields named in the comment above, nickName, calendarType, rechargeCardId and
        // shopTopGoods are not passed either. A MemberInfo made here therefore lacks them.
        return MemberInfo(
            phone = phone,
            vipName = memberName,
            cardName = cardName,
            cardLevelName = cardLevelName,
            rechargeCardAvailable = rechargeCardAvailable,
            rechargeCardAmount = rechargeCardAmount,
            rechargeCardRealAmount = rechargeCardRealAmount,
            rechargeCardGivingAmount = rechargeCardGivingAmount,
            usePassword = usePassword,
            consumeType = consumeType,
            shopName = shopName,
            rechargeRuleList = rechargeRuleList,
            upgradeRule = upgradeRule,
            createCardTime = createCardTime,
            bindPhysicalCardFlag = bindPhysicalCardFlag,
            physicalCardNo = physicalCardNo,
            physicalCardInnerNo = physicalCardInnerNo,
            id = id,
            points = points,
            couponNum = couponNum,
            rechargeEnabled = rechargeEnabled
        )
    }
}
