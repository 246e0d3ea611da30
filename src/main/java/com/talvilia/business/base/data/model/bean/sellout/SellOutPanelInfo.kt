package com.talvilia.business.base.data.model.bean.sellout

/**
 * sellOutCount and the per-day counts may be null; which one applies depends on stockType, as in
 * SellOutInfo.
 */
data class SellOutPanelInfo(
    var unitName: String, //单位名称
    var miniCopiesCount: Int, //最小余量数
    var sellOutCount: Int?, //售罄数量
    var dishName: String, //菜品名称
    var sizeName: String, //规格名称
    var stockType: Int, //售罄设置 1：设置部分份数售罄 2：设置随机售罄 3：设置部分份数随机售罄
    var sellOutPerDayCount: Int?, //每天售罄数量
    var totalSellOutPerDayCount: Int?, //总售罄数量(每天售罄数量+当天已售罄数量)
)
