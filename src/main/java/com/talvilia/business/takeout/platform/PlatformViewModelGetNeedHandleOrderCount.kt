/*
 * Asks platformWaimaiNeedHandleOrderCount for a count, passing null for both of its arguments.
 */
package com.talvilia.business.takeout.platform

import com.talvilia.business.base.net.ApiManger

suspend fun PlatformViewModel.getNeedHandleOrderCount() =
    ApiManger.INSTANCE.baseApiService.platformWaimaiNeedHandleOrderCount(null, null)
