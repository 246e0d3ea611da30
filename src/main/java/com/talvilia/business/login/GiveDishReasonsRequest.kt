/*
 * Fetches the remark list filtered to the give-dish remark type.
 */
package com.talvilia.business.login

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkType
import com.talvilia.business.base.net.ApiManger
import java.util.ArrayList

/**
 * The GIVE_REMARK type is passed as its integer value to select those remarks.
 */
internal suspend fun giveDishReasonsRequest(): LeposBaseRsp<ArrayList<RemarkInfo>> =
    ApiManger.INSTANCE.baseApiService.getRemarkList(RemarkType.GIVE_REMARK.typeInt)
