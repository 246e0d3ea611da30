/*
 * Integer codes 1 to 5 for data kinds; only the last is a @JvmField, so Java reads the others
 * through getters.
 */
package com.talvilia.business.base.push

import kotlin.jvm.JvmField

object LocalizationDataType
{
    // 商家设置类型
    var DATA_TYPE_MERCHANT_SETTING = 1

    // 菜品类型
    var DATA_TYPE_DISH = 2

    // 促销活动类型
    var DATA_TYPE_SALE_ACTIVITY = 3

    // 必要性类型
    var DATA_TYPE_NECESSITY = 4

    // 服务费 类型
    @JvmField
    var DATA_TYPE_SERVICE_FEE = 5
}
