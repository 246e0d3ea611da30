/*
 * Forwards directly to getPlatformAuthStatus on the shared API service, without arguments.
 */
package com.talvilia.business.takeout.platform

import com.talvilia.business.base.net.ApiManger

suspend fun PlatformViewModel.getPlatformAuthStatus() = ApiManger.INSTANCE.baseApiService.getPlatformAuthStatus()
