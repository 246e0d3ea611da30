/*
 * Suspends while the shared API service sends a self-run delivery order request.
 */
package com.talvilia.business.takeout.self

import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.net.ApiManger

suspend fun SelfrunViewModel.sendOrder(request: Selfrun.SendOrder) = ApiManger.INSTANCE.baseApiService.selfrunWaimaiSendOrder(request)
