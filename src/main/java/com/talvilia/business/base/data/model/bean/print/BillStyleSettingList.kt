/*
 * Serializable shop display fields shared by a mutable list of bill-style templates.
 */
package com.talvilia.business.base.data.model.bean.print

import java.io.Serializable

data class BillStyleSettingList(
    var shopId: String?,
    var shopLogo: String?,
    var shopAddress: String?,
    var shopPhone: String?,
    var qrCode: String?,
    var templateList: MutableList<BillStyleSetting>?
) : Serializable
