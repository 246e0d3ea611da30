/*
 * Reads a scanned code as a scale barcode when both its length and the configured layout match,
 * and passes the PLU number, quantity and price to weightDishInfo. Every other code goes to
 * otherCode unchanged. One callback runs per call, unless a numeric field fails to parse and
 * throws.
 */
package com.talvilia.business.base.util

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.enum_.ScaleBarcodeEnum

object BarcodeUtil {
    fun handleDishBarcode(
        content: String,
        weightDishInfo: (String, Int, Int) -> Unit,
        otherCode: (String) -> Unit
    ) {
        // The layout comes from the shop setting; it defaults to type 1 when unset.
        val barcodeType = UserManager.baseSetting?.barcodeType ?: 1
        var pluNumber: String? = null
        var quantity: Int = 0
        var price = 0
        when (content.length) {
            13, 18 -> {
                // Both lengths take the PLU number from characters 2 to 6; characters 0 and 1 are
                // not checked.
                pluNumber = content.substring(2, 7)
                if (content.length == 13) {
                    when (barcodeType) {
                        ScaleBarcodeEnum.FF_WWWWW_NNNNN_C.type -> {
                            // Only one of quantity and price is filled from the code, and the
                            // other is passed on as 0. toInt throws NumberFormatException on
                            // non-digit text.
                            quantity = content.substring(7, 12).toInt()
                            weightDishInfo(pluNumber, quantity, price)

                        }
                        ScaleBarcodeEnum.FF_WWWWW_EEEEE_C.type -> {
                            price = content.substring(7, 12).toInt()
                            weightDishInfo(pluNumber, quantity, price)
                        }
                        else -> {
                            otherCode(content)
                        }
                    }
                } else if (content.length == 18) {
                    when (barcodeType) {
                        ScaleBarcodeEnum.FF_WWWWW_NNNNN_EEEEE_C.type -> {
                            quantity = content.substring(7, 12).toInt()
                            weightDishInfo(pluNumber, quantity, price)
                        }
                        ScaleBarcodeEnum.FF_WWWWW_EEEEE_NNNNN_C.type -> {
                            // In this layout the quantity sits in the later field, characters 12
                            // to 16, and price stays 0.
                            quantity = content.substring(12, 17).toInt()
                            weightDishInfo(pluNumber, quantity, price)
                        }
                        else -> {
                            otherCode(content)
                        }
                    }
                }
            }
            else -> {
                otherCode(content)
            }
        }
    }

}
