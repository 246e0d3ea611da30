package com.talvilia.business.handover.log

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.api.turnSmsAuthorize
import com.talvilia.business.base.net.ApiManger

/**
 * 短信授权接班
 * */
suspend fun turnSmsAuthorize(
        turnAuthor:TurnAuthor,mobile:String,code:String
):BaseResponse<Any> =
        ApiManger.INSTANCE.baseApiService.turnSmsAuthorize(
                turnAuthor.turnId, mobile, code
        )
