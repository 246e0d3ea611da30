package com.talvilia.business.handover.log

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.api.getUnTurnLogList
import com.talvilia.business.base.data.model.bean.changeWork.UnTurnLog
import com.talvilia.business.base.net.ApiManger

/**
 * 获取待接班日志
 * */
suspend fun fetchUnTurnLogList(userAccount:String,pageNo: Int,pageSize: Int): BaseResponse<UnTurnLog> =
    ApiManger.INSTANCE.baseApiService.getUnTurnLogList(userAccount,pageNo,pageSize)
