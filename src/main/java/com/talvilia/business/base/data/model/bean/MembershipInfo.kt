/*
 * Holds a member's card binding data, with balances in cents, and builds a display string of
 * recharge rules from rechargeRuleList, converting cent amounts to yuan through
 * AmountUtil.changeF2Y.
 */
package com.talvilia.business.base.data.model.bean

import com.talvilia.business.base.util.AmountUtil

//会员卡绑定信息
data class MembershipInfo(
    val phone:String?=null,//会员手机号
    val cardName:String?=null,//会员卡名
    val cardLevelName:String?=null,//会员卡等级名称
    val shopName:String?=null,//门店名称
    val consumeType:String?=null,//消费方式
    val rechargeRuleList: List<RechargeRule>?=null,//充值卡充值规则
    val rechargeCardAvailable:Boolean=false,//充值卡可用
    val rechargeCardAmount:Int=0,//充值卡余额（分）
    val upgradeRule: List<UpgradeRule>?=null,//升级规则
    val rechargeCardRealAmount:Int=0,//充值卡本金（分）
    val rechargeCardGivingAmount:Int=0,//充值卡赠送金额（分）
    val rechargeCardId:Int=0,//充值卡ID
    val usePassword:Boolean=false,//充值卡是否设置过密码
    val bindPhysicalCardFlag:Boolean=false,//是否绑定了实体卡
    val physicalCardNo:String?=null,//实体卡卡号
    val id:String?=null,//会员id
    val vipName:String?=null,//会员名字
    val createCardTime:String?=null,//创建会员时间
    val cardLastPayTime:String?=null,//最后消费时间
    val points:Int=0,//会员积分
    val membershipCardNo:String?=null//电子会员卡ID
    ){
    //拼接充值规则：ruleType为0的规则逐条拼接，其余类型只保留最后一条并放在末尾
    fun getRechargeRuleStr():String{
        // Both strings start empty, so a null or empty rule list yields an empty string.
        var ruleStr = ""
        var percentRuleStr = ""
        val amountRuleFormat = "满%s元，送%s元"
        val percentRuleFormat = "满%s元，送%s"
        rechargeRuleList.orEmpty().forEach {
            if (it.ruleType==0) {
                ruleStr += String.format(amountRuleFormat, AmountUtil.changeF2Y(it.realAmount),AmountUtil.changeF2Y(it.givingAmount))
                ruleStr += "；"
            }
            else {
                // For other rule types, givingAmount is inserted raw rather than converted, and is
                // shown as a percentage; each assignment overwrites the previous such rule.
                percentRuleStr = String.format(percentRuleFormat, AmountUtil.changeF2Y(it.realAmount),it.givingAmount)
                percentRuleStr += "%"
            }

        }
        // The percentage rule is appended only if one was seen, so a non-empty result always ends
        // with a full-width semicolon.
        if (percentRuleStr.isNotEmpty()) {
            ruleStr += percentRuleStr + "；"
        }
        return ruleStr
    }
}
