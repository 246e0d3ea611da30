/*
 * Holds one table's number, head count, QR code URL and number, owning region and a used flag, and
 * is Serializable.
 */
package com.talvilia.business.base.data.model.bean.print

import java.io.Serializable

data class CustomTableInfoDetail(
    val id: Int,
    val tableNo: String,
    val humanCount: Int,
    val qrCodeUrl: String,
    val regionalId: Int,
    val regionalName: String,
    val qrCodeNo: String,
    val used: Boolean
) : Serializable
