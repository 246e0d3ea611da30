/*
 * Fetches order remarks via getRemarkList with no type argument, unlike giveDishReasons, returning
 * the response unchanged.
 */
package unnamed

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.business.base.net.ApiManger

/**
 * 下单备注列表
 */
suspend fun orderRemarkList(): LeposBaseRsp<ArrayList<RemarkInfo>> {
    return ApiManger.INSTANCE.baseApiService.getRemarkList()
}
