/*
 * Holds the display settings for the collection statistics print section: the overall total plus
 * the type, component and method breakdowns, each nullable.
 */
package com.talvilia.business.base.data.model.bean.print

import java.io.Serializable

/**
 * Description:代收统计
 */
data class PrintCollectStatSetting(var collectStat: PrintItemSetting? = null,//代收旗下总计
                                   var collectType: PrintItemSetting? = null,//细分类型
                                   var collectComponent: PrintItemSetting? = null,//细分组件
                                   var collectMethod: PrintItemSetting? = null//细分方式
) : BasePrintModule<PrintCollectStatSetting>(), Serializable {

    /**
     * Returns a new instance whose four fields are each passed through buildPrintItemSetting, in
     * constructor order.
     */
    override fun copyValue() = PrintCollectStatSetting(buildPrintItemSetting(collectStat),
        buildPrintItemSetting(collectType),
        buildPrintItemSetting(collectComponent),
        buildPrintItemSetting(collectMethod))
}
