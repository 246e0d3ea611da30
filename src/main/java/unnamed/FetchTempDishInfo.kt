/*
 * Suspends on getTempDishBasicInfo through the shared API service and returns its result
 * unchanged.
 */
package unnamed

import com.talvilia.business.base.net.ApiManger

suspend fun fetchTempDishInfo() = ApiManger.INSTANCE.baseApiService.getTempDishBasicInfo()
