/*
 * Maps integer business-type codes to labelled constants; findByType linearly searches the entries
 * and returns null when no constant carries the given code.
 */
package com.talvilia.business.member.enums

/**
 * 业务类型，0:全部，1:会员卡全部，2:会员交易消费，3:开卡，4:会员交易充值，5:退卡，7:撤销充值
 */
enum class ActionTypeEnum (var type: Int, var value: String) {

    ALL_TRADE(0, "全部"),
    ALL_CARD(1, "全部"),

    TRADE_CONSUME(2, "消费"),

    TRADE_RECHARGE(4, "充值"),

    CARD_OPEN(3, "开卡"),

    CARD_REFUND(5, "退卡"),

    CARD_REVOKE(7, "撤销充值");

    companion object {
        fun findByType(type:Int):ActionTypeEnum? = ActionTypeEnum.entries.find { type == it.type}
    }
}
