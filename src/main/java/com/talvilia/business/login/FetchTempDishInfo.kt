/*
 * Requests basic temp dish info from the shared API service singleton as a suspending call.
 */
package com.talvilia.business.login

import com.talvilia.business.base.net.ApiManger

suspend fun fetchTempDishInfo() = ApiManger.INSTANCE.baseApiService.getTempDishBasicInfo()
