/*
 * State and days default to empty strings; end time defaults to null.
 */
package com.talvilia.business.base.data.model.bean

data class OrderAssistantStateBean(
    var state: String = "",
    var days: String = "",
    var validEndTime: String? = null,
)
