package com.talvilia.business.base.data.model.bean

/**
 *  分层会员等级
 *  分层会员模块中“升级设置”
 */
data class CardLevel(
    val id: Int,
    val cardLevelName: String,//等级名称
    val isDefaultLevel: Boolean,//	是否是默认等级 true:是默认等级false:是其它等级
    val vipPrice: Boolean,//vip特权价开关	true:开启 false:关闭
    val isShare: Boolean,//分店共享    true：关闭共享 false：开启共享
    val upgradeRuleFlag: Boolean,//升级规则	true:开启多规则 false:不开启多规则
    val amountUpgradeSetting: Boolean,//累计金额升级设置 true:订单自动升级 false:需员工点击升级
    val totalAmount: Int,//累计消费金额 单位分
    val activitys: List<Activitys>,//活动信息
)
