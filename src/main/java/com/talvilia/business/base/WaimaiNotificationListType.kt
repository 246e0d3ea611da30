package com.talvilia.business.base

import com.talvilia.business.base.data.model.bean.WaimaiNotificationList
import com.google.gson.reflect.TypeToken

/**
 * Captures the full generic type WaimaiNotificationList for Gson, so the list can be deserialized
 * at runtime despite type erasure.
 */
class WaimaiNotificationListType : TypeToken<WaimaiNotificationList>()
