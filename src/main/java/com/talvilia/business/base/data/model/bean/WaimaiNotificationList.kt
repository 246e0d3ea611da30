/*
 * Wraps a list of notification beans as one Serializable object.
 */
package com.talvilia.business.base.data.model.bean

import java.io.Serializable

data class WaimaiNotificationList(
    var data: ArrayList<WaimaiNotificationBean>
) : Serializable
