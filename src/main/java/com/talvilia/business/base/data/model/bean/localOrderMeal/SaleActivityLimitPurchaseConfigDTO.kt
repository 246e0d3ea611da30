/*
 * Holds a purchase limit whose type defaults to false, meaning per person per day, while the count
 * starts null.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

class SaleActivityLimitPurchaseConfigDTO {
    /**
     * 限购设置（true:单笔订单限量设置，false:每人每日限量设置）
     */
    var dishCountLimitType: Boolean = false
    /**
     * 限购数量
     */
    var dishCountLimit: Int? = null

}
