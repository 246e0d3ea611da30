/*
 * Carries a single integer state code that may be null.
 */
package com.talvilia.business.base.data.model.bean

data class OrderAssistantBuyStateBean(
    var state: Int?
)
