/*
 * Names the three Int codes 0, 1 and 2 that switchState holds.
 */
package com.talvilia.business.base.data.model.bean

enum class MarketingDebutsState(val state: Int) {
    /**
     * 未开通
     */
    NOT_ACTIVATED(0),

    /**
     * 生效中
     */
    EFFECTIVE(1),

    /**
     * 过期
     */
    EXPIRED(2)
}
