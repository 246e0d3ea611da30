/*
 * Serializable member card record with balance, card identity, recharge rules and applicable
 * shops; its getters turn phone and lists into display strings.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import com.talvilia.business.base.util.AmountUtil

import java.io.Serializable

data class MemberChainInfo(

    //会员储值类型
    var vipName: String?,

    //会员卡名称
    var membershipCardName: String= "",

    //手机号
    var phone: String= "",

    //真实余额
    var remainingAmount: Int = 0,

    //会员卡号
    var membershipCardNo: String= "",

    //会员等级名称
    var cardLevelName: String= "",

    //充值规则
    var rechargeRules: ArrayList<RechargeRule> = ArrayList(),

    //适用门店
    var appliedShopNames: ArrayList<String> = ArrayList(),

    //是否本店会员卡
    var enabled: Boolean,

    //消费者账号id
    var consumerAccountId:String

) : Serializable {

    /**
     * Masks indices 3..6 when the phone has at least 8 characters, so 12345678901 becomes
     * 123****8901; shorter values return unchanged.
     */
    fun getEncryptPhone(): String {
        return if (phone.length >= 8) {
            phone.replaceRange(3..6, "****")
        } else {
            phone
        }
    }

    /**
     * Formats each rule's realAmount and givingAmount through AmountUtil.changeF2Y, joined by
     * semicolons without a trailing one; an empty list yields "".
     */
    fun getRules(): String {
        var rules = ""
        rechargeRules.forEachIndexed { index, item ->
            rules += String.format("满%s元，送%s元", AmountUtil.changeF2Y(item.realAmount), AmountUtil.changeF2Y(item.givingAmount))
            if (index < rechargeRules.size - 1) {
                rules += ";"
            }
        }
        return rules
    }

    /**
     * Joins shop names with 、 and no trailing separator; an empty list yields "".
     */
    fun getShopNames(): String {
        var showShop = ""
        appliedShopNames.forEachIndexed { index, item ->
            showShop += item
            if (index < appliedShopNames.size - 1) {
                showShop += "、"
            }
        }
        return showShop
    }
}
