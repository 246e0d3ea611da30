/*
 * Mutable promotion record whose fields are all nullable and default to null.
 */
package com.talvilia.business.base.print

data class ElemePromotionDTO(
    var promotionId: String ?= null,
    var promotionType: Int ?= null,
    var discountAmount: Int ?= null,
    var promotionTitle: String ?= null
)
