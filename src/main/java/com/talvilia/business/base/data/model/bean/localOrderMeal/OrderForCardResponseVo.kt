/*
 * Holds mutable order fields that all start null, so each field must be null-checked before use
 * and an unset field cannot be told apart from one explicitly set to null.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

class OrderForCardResponseVo {
    var merchantId: String? = null
    var orderId: String? = null
    var amount: String? = null
    /**
     * Being nullable, this flag has three states: true, false or not set.
     */
    var isRepeatOrder: Boolean? = null
    var merchantName: String? = null
    var platformId: String? = null
    var rechargeAccount: String? = null
    var consumePrincipal: Int? = null
    var consumerGift: Int? = null
    var accountId: Int? = null
    var state: Int? = null
    var principalBalance: Int? = null
    var giftBalance: Int? = null
}
