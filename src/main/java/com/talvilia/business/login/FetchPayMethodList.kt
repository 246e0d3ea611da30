/*
 * Fetches the checkout method list from the shared API service singleton as a suspending call.
 */
package com.talvilia.business.login

import com.talvilia.business.base.net.ApiManger

suspend fun fetchPayMethodList() = ApiManger.INSTANCE.baseApiService.checkoutMethodList()
