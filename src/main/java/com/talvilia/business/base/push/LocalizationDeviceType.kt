/*
 * Holds the cashier device code, 51, which Java reads as a plain static field.
 */
package com.talvilia.business.base.push

import kotlin.jvm.JvmField

object LocalizationDeviceType
{
    // 收银 设备
    @JvmField
    var ZZG_DEVICE_TYPE_CASHIER = 51

}
