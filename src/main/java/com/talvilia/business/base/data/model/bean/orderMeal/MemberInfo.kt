/*
 * Serializable holder for a member's phone, card, balance and recharge/upgrade rules, plus two
 * methods that build masked phone and card strings for display. Neither method changes the stored
 * fields.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

/**
 * @param phone 手机号
 * @param vipName 会员名（昵称）
 * @param rechargeCardAvailable 是否充值卡(会员）
 * @param rechargeCardAmount 充值卡金额
 * @param usePassword 是否使用密码
 * @param createCardTime 建卡时间
 * @param bindPhysicalCardFlag 是否绑卡
 */
data class MemberInfo(
    var phone: String = "",
    var vipName: String? = "",
    var cardName: String = "",
    var cardLevelName: String = "",
    var rechargeCardAvailable: Boolean = false,
    var rechargeCardAmount: Int = 0,
    var rechargeCardRealAmount: Int = 0,
    var rechargeCardGivingAmount: Int = 0,
    var usePassword: Boolean = false,
    var consumeType: String = "",
    var shopName: String = "",
    var rechargeRuleList: ArrayList<RechargeRule> = arrayListOf(),
    var upgradeRule: ArrayList<UpgradeRule> = arrayListOf(),
    var createCardTime: String = "",
    var bindPhysicalCardFlag: Boolean? = false,
    var physicalCardNo: String? = null,
    var physicalCardInnerNo: String? = null,
    var id: String? = null,
    var points: Int? = null,
    var couponNum: Int = 0,
    var rechargeEnabled: Boolean = false
) : Serializable {


    /**
     * Replaces indices 3 through 6 (four characters) with four stars, so "13812345678" becomes
     * "138****5678". Phones shorter than 8 characters are returned unmasked.
     */
    fun getEncryptPhone(): String {
        return when (phone.length >= 8) {
            true -> phone.replaceRange(3..6, "****")
            false -> phone
        }
    }

    fun getEncryptCardNo(): String {
        // The local copy lets the null check smart-cast, which the mutable property would not
        // allow.
        val card = physicalCardNo
        // A null bindPhysicalCardFlag counts as not bound, and then the result is "".
        return when (bindPhysicalCardFlag == true && card != null) {
            true -> when (card.length >= 8) {
                // Keeps the first and last four characters, so "1234567890" becomes
                // "1234****7890". At exactly 8 characters nothing is hidden: "12345678" becomes
                // "1234****5678".
                true -> "${card.substring(0, 4)}****${card.substring(card.length - 4, card.length)}"
                false -> card  // 如果字符串长度不足8，则保持原样
            }

            false -> {
                ""
            }
        }
    }
}
