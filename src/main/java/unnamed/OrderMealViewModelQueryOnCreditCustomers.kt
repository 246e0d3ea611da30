package unnamed

import com.talvilia.business.base.net.ApiManger

/**
 * 查询挂账客户
 * @param queryKey String   查询关键字
 * @return BaseResponse<ArrayList<OnCreditCustomer>>
 */
suspend  fun queryOnCreditCustomers(queryKey: String) = ApiManger.INSTANCE.baseApiService.getOnCreditCustomer(queryKey)
