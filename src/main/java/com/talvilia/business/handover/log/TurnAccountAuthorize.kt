package com.talvilia.business.handover.log

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.api.turnAccountAuthorize
import com.talvilia.business.base.net.ApiManger
import com.talvilia.device.CPUUtils

/**
 * 账户授权接班
 * */
suspend fun turnAccountAuthorize(
        turnAuthor:TurnAuthor,userAccount:String, passWord:String
):BaseResponse<Any> =
        ApiManger.INSTANCE.baseApiService.turnAccountAuthorize(
                turnAuthor.turnId, userAccount, passWord, CPUUtils.cpuId
        )
