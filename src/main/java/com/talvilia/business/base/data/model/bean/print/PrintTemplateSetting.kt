/*
 * Gathers the settings for every printout section into one serializable object; each section is
 * nullable and defaults to null, so an empty template can be built.
 */
package com.talvilia.business.base.data.model.bean.print

import java.io.Serializable

/**
 * Java serialization needs every non-null section to be Serializable as well. orderInfoSetting has
 * the same type, PrintDiscountSetting, as discountSetting.
 */
data class PrintTemplateSetting(
    var baseSetting: PrintBaseSetting? = null,
    var dishSetting: PrintDishSetting? = null,
    var discountSetting: PrintDiscountSetting? = null,
    var bottomSetting: PrintBottomSetting? = null,
    var settlementSetting: PrintSettlementSetting? = null,
    var deliveryAndRefundSetting: PrintDeliveryRefundSetting? = null,
    var payInfoSetting: PrintPayInfoSetting? = null,
    var barCodeSetting: PrintBarCodeSetting? = null,
    var refundInfoSetting: PrintRefundInfoSetting? = null,
    var queryParamSetting: PrintQueryParamSetting? = null,
    var collectStatSetting: PrintCollectStatSetting? = null,
    var orderInfoSetting: PrintDiscountSetting? = null
) : Serializable
