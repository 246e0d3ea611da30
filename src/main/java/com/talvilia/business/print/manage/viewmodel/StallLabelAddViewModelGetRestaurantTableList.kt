/*
 * Requests the restaurant table list from the base API service with no arguments and returns the
 * wrapped TableInfoRsp response as received.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.print.TableInfoRsp
import com.talvilia.business.base.net.ApiManger

internal suspend fun StallLabelAddViewModel.getRestaurantTableList(): BaseResponse<TableInfoRsp> {
    return ApiManger.INSTANCE.baseApiService.getRestaurantTableList()
}
