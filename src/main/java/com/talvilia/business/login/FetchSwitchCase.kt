/*
 * Wraps the shared API service's getMarketingOpened call as a suspending top-level function.
 */
package com.talvilia.business.login

import com.talvilia.business.base.net.ApiManger

suspend fun fetchSwitchCase() = ApiManger.INSTANCE.baseApiService.getMarketingOpened()
