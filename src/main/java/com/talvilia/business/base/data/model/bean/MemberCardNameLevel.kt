/*
 * Groups recharge rules with card levels and builds a display text from the rules, splitting
 * fixed-amount gifts from percentage gifts.
 */
package com.talvilia.business.base.data.model.bean

import com.talvilia.business.base.util.AmountUtil

/**
 * 会员卡名称和等级bean
 */
data class MemberCardNameLevel(
    val rechargeCardRuleList: List<RechargeCardRule> = listOf(),//充值赠送数据集合
    val cardLevelLists: List<CardLevel> = listOf() //等级集合
) {

    val addMemberBottomContent: String
        /**
         * 获取新增会员添加按钮下方显示的文案
         */
        get() {
            var msgRule = ""
            var msgPercent = ""

            // Rules of ruleType 1 feed the percent text and all other types feed the fixed text,
            // in list order.
            for ((index, rechargeCardRule) in rechargeCardRuleList.withIndex()) {
                // 规则类型:1-充值按金额比例送，2-充值按金额送
                if (rechargeCardRule.ruleType == 1) {
                    // This assignment overwrites rather than appends, so only the last ruleType 1
                    // rule is shown. givingAmount is printed raw as a percent, so 5 gives "送5%；".
                    msgPercent =
                        "满${AmountUtil.changeF2Y(rechargeCardRule.realAmount)}送${rechargeCardRule.givingAmount}%；"
                } else {
                    // Both amounts go through changeF2Y here. The "；" separator is left off only
                    // when this rule is the final entry of the whole list.
                    msgRule += "充${AmountUtil.changeF2Y(rechargeCardRule.realAmount)}" +
                            ", " +
                            "送${AmountUtil.changeF2Y(rechargeCardRule.givingAmount)}" +
                            if (index == rechargeCardRuleList.size - 1) "" else "；"
                }
            }

            var showMsg = ""
            // With both texts present they are joined by a newline. With one, only that one is
            // shown, and an empty rule list yields "".
            if (msgRule.isNotEmpty() && msgPercent.isNotEmpty()) {
                showMsg = "充值按固定方式赠送：$msgRule\n" +
                        "充值按比例方式赠送：$msgPercent"
            } else if (msgRule.isNotEmpty() && msgPercent.isEmpty()) {
                showMsg = "充值按固定方式赠送：$msgRule"
            } else if (msgRule.isEmpty() && msgPercent.isNotEmpty()) {
                showMsg = "充值按比例方式赠送：$msgPercent"
            }
            return showMsg
        }
}
