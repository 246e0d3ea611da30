/*
 * Requests the restaurant's table list from the backend without parameters or local processing.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.print.TableInfoRsp
import com.talvilia.business.base.net.ApiManger

suspend fun getRestaurantTableList(): BaseResponse<TableInfoRsp> {
    // The response is returned unwrapped.
    return ApiManger.INSTANCE.baseApiService.getRestaurantTableList()
}
