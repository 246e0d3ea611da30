/*
 * Suspends and returns the result of ApiManger.INSTANCE's cancelSellOutAll call unchanged.
 */
package com.talvilia.business.sellout

import com.talvilia.business.base.net.ApiManger

suspend fun cancelAllSellout() = ApiManger.INSTANCE.baseApiService.cancelSellOutAll()
