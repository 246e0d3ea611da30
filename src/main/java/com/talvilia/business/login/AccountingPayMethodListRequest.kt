package com.talvilia.business.login

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.data.model.bean.orderMeal.BookPayInfo
import com.talvilia.business.base.net.ApiManger
import java.util.ArrayList

/**
 * 获取当前账户可用的记账方式接口
 */
internal suspend fun accountingPayMethodListRequest(): LeposBaseRsp<ArrayList<BookPayInfo>> =
    ApiManger.INSTANCE.baseApiService.listAvailableChargeAccountType()
