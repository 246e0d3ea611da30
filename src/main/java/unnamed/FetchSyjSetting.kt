/*
 * Suspending wrapper that returns getSyjSetting's result from ApiManger's shared base API service.
 */
package unnamed

import com.talvilia.business.base.net.ApiManger

suspend fun fetchSyjSetting() = ApiManger.INSTANCE.baseApiService.getSyjSetting()
