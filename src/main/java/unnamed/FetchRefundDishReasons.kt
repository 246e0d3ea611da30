/*
 * Calls getRemarkList with RemarkType.REFUND_REMARK's typeInt as its only argument and returns the
 * service's result.
 */
package unnamed

import com.talvilia.business.base.data.model.bean.orderMeal.RemarkType
import com.talvilia.business.base.net.ApiManger

suspend fun fetchRefundDishReasons() = ApiManger.INSTANCE.baseApiService.getRemarkList(RemarkType.REFUND_REMARK.typeInt)
