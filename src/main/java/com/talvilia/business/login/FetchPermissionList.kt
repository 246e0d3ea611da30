/*
 * Forwards the caller's request body unchanged to the shared API service's cashier auth menu list
 * call, which can only be called from a coroutine.
 */
package com.talvilia.business.login

import com.talvilia.business.base.net.ApiManger

import okhttp3.RequestBody

suspend fun fetchPermissionList(permissionRequestBody: RequestBody) = ApiManger.INSTANCE.baseApiService.getCashierAuthMenuList(permissionRequestBody)
