/*
 * Suspends while fetching every bill-style template from the shared API service, and returns the
 * wrapped response unchanged.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.print.BillStyleSettingList
import com.talvilia.business.base.net.ApiManger

suspend fun getTicketTemplateListAction(): BaseResponse<BillStyleSettingList> {
    return ApiManger.INSTANCE.baseApiService.getTicketTemplateList()
}
