/*
 * Returns a new CustomTableInfoDetail that keeps every other field unchanged and swaps in the
 * given table number.
 */
package com.talvilia.business.base.data.model.bean.print

fun CustomTableInfoDetail.copyWithModifyTableNo(newTableNo: String): CustomTableInfoDetail {
    return CustomTableInfoDetail(
        id,
        newTableNo,
        humanCount,
        qrCodeUrl,
        regionalId,
        regionalName,
        qrCodeNo,
        used
    )
}
