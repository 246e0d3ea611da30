/*
 * Suspending wrapper that returns getCateringSecondaryScreenSetting's result from the shared API
 * service.
 */
package unnamed

import com.talvilia.business.base.net.ApiManger

suspend fun fetchPresentationSettingBean() =
    ApiManger.INSTANCE.baseApiService.getCateringSecondaryScreenSetting()
