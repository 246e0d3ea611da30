/*
 * Fetches the quick pay method from the shared API service singleton as a suspending call.
 */
package com.talvilia.business.login

import com.talvilia.business.base.net.ApiManger

suspend fun fetchQuickPayMethodList() = ApiManger.INSTANCE.baseApiService.getQuickPayMethod()
