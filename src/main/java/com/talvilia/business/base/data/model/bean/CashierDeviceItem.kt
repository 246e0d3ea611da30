/*
 * Holds one cashier device record; every field is a mutable var.
 */
package com.talvilia.business.base.data.model.bean

data class CashierDeviceItem(
    var id: Int,
    var stockId: Int,
    var deviceName: String,
    var sn: String,
    var brand: Int,
    var master: Boolean,
    var host: Boolean,
)
