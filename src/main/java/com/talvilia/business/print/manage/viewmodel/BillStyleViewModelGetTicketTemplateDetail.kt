/*
 * Suspends while fetching one bill-style template from the shared API service, picking it by the
 * ticket category and ticket type that the given BillTypeEnum carries.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.BillTypeEnum
import com.talvilia.business.base.net.ApiManger

suspend fun getTicketTemplateDetailAction(billTypeEnum: BillTypeEnum): BaseResponse<BillStyleSetting> {
    return ApiManger.INSTANCE.baseApiService.getTicketTemplateDetail(
        billTypeEnum.ticketCategory,
        billTypeEnum.ticketType,
    )
}
