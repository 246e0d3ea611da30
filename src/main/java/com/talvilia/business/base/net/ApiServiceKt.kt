package com.talvilia.business.base.net

import com.talvilia.business.base.api.PushService

/** The push service (device binding) as the push view model names it. */
val apiService: PushService get() = ApiManger.INSTANCE.pushApiService
