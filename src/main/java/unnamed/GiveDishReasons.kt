/*
 * Fetches remarks of the give-dish type, returning the service's wrapped response unchanged.
 */
package unnamed

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkType
import com.talvilia.business.base.net.ApiManger

/**
 * 赠菜原因列表
 */
suspend fun giveDishReasons(): LeposBaseRsp<ArrayList<RemarkInfo>> {
    // Passes the give-remark type's integer code; orderRemarkList calls the same service method
    // with no argument.
    return ApiManger.INSTANCE.baseApiService.getRemarkList(RemarkType.GIVE_REMARK.typeInt)
}
