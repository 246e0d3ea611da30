/*
 * Requests the pay auth state from the shared API service singleton and returns the result as a
 * suspending call.
 */
package com.talvilia.business.login

import com.talvilia.business.base.net.ApiManger

suspend fun fetchPayAuthState() = ApiManger.INSTANCE.baseApiService.getPayAuthState()
