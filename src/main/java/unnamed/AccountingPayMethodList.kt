/*
 * Suspends while fetching the account types available for charging on account, returning the
 * service's wrapped response unchanged.
 */
package unnamed

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.data.model.bean.orderMeal.BookPayInfo
import com.talvilia.business.base.net.ApiManger

/**
 * 可挂账账户类型列表
 */
suspend fun accountingPayMethodList(): LeposBaseRsp<ArrayList<BookPayInfo>> {
    return ApiManger.INSTANCE.baseApiService.listAvailableChargeAccountType()
}
