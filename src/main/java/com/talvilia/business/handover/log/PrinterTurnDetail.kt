package com.talvilia.business.handover.log

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.api.printerTurnDetail
import com.talvilia.business.base.net.ApiManger

/**
 * 打印接班信息
 * */
suspend fun printerTurnDetail(turnId:Int, userAccount:String):BaseResponse<Boolean> =
        ApiManger.INSTANCE.baseApiService.printerTurnDetail(turnId,userAccount)
