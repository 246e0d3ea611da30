/*
 * Groups the pay-type and business-type item settings. copyValue rebuilds both through
 * buildPrintItemSetting into a new instance.
 */
package com.talvilia.business.base.data.model.bean.print

import java.io.Serializable

data class PrintQueryParamSetting(
    var payType: PrintItemSetting? = null, // 是否打印支付方式
    var businessType: PrintItemSetting? = null // 是否打印业务类型
) : BasePrintModule<PrintQueryParamSetting>(), Serializable {

    /**
     * The arguments follow constructor order, payType then businessType, so swapping them would
     * exchange the two settings in the copy.
     */
    override fun copyValue(): PrintQueryParamSetting {
        return PrintQueryParamSetting(
            buildPrintItemSetting(payType),
            buildPrintItemSetting(businessType)
        )
    }
}
