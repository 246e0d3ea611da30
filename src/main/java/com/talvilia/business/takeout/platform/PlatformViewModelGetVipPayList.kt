/*
 * Calls platformWaimaiPayList on the shared API service with no arguments.
 */
package com.talvilia.business.takeout.platform

import com.talvilia.business.base.net.ApiManger

suspend fun PlatformViewModel.getVipPayList() =
    ApiManger.INSTANCE.baseApiService.platformWaimaiPayList()
