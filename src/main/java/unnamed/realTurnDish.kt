/*
 * Opens the table that receives the transferred dishes, using the head count of its first cart, an
 * empty member phone and its QR code number, and returns the open-table response.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.table.OpenTableReturnBean
import com.talvilia.business.base.data.model.bean.table.Table
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

/**
 * 转菜：为转入桌台开台
 */
private suspend fun realTurnDish(
    turnInTable: Table
): BaseResponse<OpenTableReturnBean> {
    val requestBody = RequestBodyBuilder()
        .put("customerNum", turnInTable.carList[0].humanCount)
        .put("memberPhone", "")
        .put("qrCodeNo", turnInTable.qrCodeNo ?: "").build()
    return ApiManger.INSTANCE.baseApiService.openTable(requestBody)
}
