/*
 * Suspending one-line wrapper that returns getMarketingOpened's result from the shared API
 * service.
 */
package unnamed

import com.talvilia.business.base.net.ApiManger

suspend fun fetchMarketingOpened() = ApiManger.INSTANCE.baseApiService.getMarketingOpened()
