/*
 * Wraps the shared API service's getSyjSetting call as a suspending top-level function.
 */
package com.talvilia.business.login

import com.talvilia.business.base.net.ApiManger

suspend fun fetchSyjSetting() = ApiManger.INSTANCE.baseApiService.getSyjSetting()
