package com.talvilia.business.login

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.business.base.net.ApiManger
import java.util.ArrayList

/**
 * 获取备注接口
 */
internal suspend fun orderRemarkListRequest(): LeposBaseRsp<ArrayList<RemarkInfo>> =
    ApiManger.INSTANCE.baseApiService.getRemarkList()
