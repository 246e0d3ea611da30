/*
 * Sends the user name and password to the account-password authorize endpoint, attaching the
 * device UUID from CPUUtils.getUuid().
 */
package com.talvilia.business.order.index.instore

import com.talvilia.business.base.api.accountPwdAuthorize
import com.talvilia.business.base.net.ApiManger
import com.talvilia.device.CPUUtils

internal suspend fun accountPwdAuthorizeRequest(userName: String, passWord: String) = ApiManger.INSTANCE.baseApiService.accountPwdAuthorize(userName, passWord, CPUUtils.getUuid())
