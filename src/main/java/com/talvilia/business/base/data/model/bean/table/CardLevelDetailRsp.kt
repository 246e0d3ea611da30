package com.talvilia.business.base.data.model.bean.table

import java.io.Serializable

/**
 * 类描述：
 * 会员卡等级
 */
data class CardLevelDetailRsp(
    val cardLevelLists: ArrayList<CardLevel>,
    val rechargeCardRuleList: ArrayList<RechargeCardRule>
) : Serializable
