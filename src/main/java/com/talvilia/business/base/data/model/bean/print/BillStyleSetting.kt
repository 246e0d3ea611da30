/*
 * Serializable, mutable bill-style record for one shop and ticket category and type, with every
 * field nullable.
 */
package com.talvilia.business.base.data.model.bean.print

import java.io.Serializable

data class BillStyleSetting(
    var id: Int?,
    var shopId: String?,
    var ticketCategory: Int?,
    var ticketType: Int?,
    var shopLogo: String?,
    var slogan: String?,
    var shopAddress: String?,
    var shopPhone: String?,
    var qrCode: String?,
    var templateSetting: PrintTemplateSetting?
) : Serializable
