/*
 * Preview modes, each with a fixed Int code from 0 to 3 in declared order.
 */
package com.talvilia.business.setting.cashier.subwin

enum class PreviewEnum(val value: Int) {
    DISH_INFO(0),
    CAROUSEL_AD(1),
    DISH_INFO_WITH_CAROUSEL(2),
    DISH_INFO_WITH_DISH_IMAGE(3)

}
