/*
 * Suspends and returns the dishListInSellout call's result directly, with no caching.
 */
package com.talvilia.business.sellout

import com.talvilia.business.base.net.ApiManger

suspend fun refreshDishListInSellout() = ApiManger.INSTANCE.baseApiService.dishListInSellout()
