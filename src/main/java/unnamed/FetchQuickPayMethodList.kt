/*
 * Suspends on getQuickPayMethod through ApiManger.INSTANCE and returns its result unchanged.
 */
package unnamed

import com.talvilia.business.base.net.ApiManger

suspend fun fetchQuickPayMethodList() = ApiManger.INSTANCE.baseApiService.getQuickPayMethod()
