/*
 * Suspends on the shared service's checkoutMethodList call and returns its result unchanged.
 */
package unnamed

import com.talvilia.business.base.net.ApiManger

suspend fun fetchPayMethodList() = ApiManger.INSTANCE.baseApiService.checkoutMethodList()
