/*
 * Numbers the four barcode layouts listed in the comment below as types 1 to 4, each named by its
 * field order.
 */
package com.talvilia.business.base.data.enum_

//码格式1,FF,WWWWW,EEEEE,C,2,FF,WWWWW,NNNNN,C,3,FF,WWWWW,EEEEE,NNNNN,C,4,FF,WWWWW,NNNNN,EEEEE,C
enum class ScaleBarcodeEnum(val type: Int) {
    FF_WWWWW_EEEEE_C(1), FF_WWWWW_NNNNN_C(2), FF_WWWWW_EEEEE_NNNNN_C(3), FF_WWWWW_NNNNN_EEEEE_C(4)
}
