/*
 * Carries one QR code number string, which is empty when none is given.
 */
package com.talvilia.business.base.data.model.bean

data class UnionTableRequest(
    // 二维码编号
    var qrCodeNo: String = ""
)
