/*
 * Holds mutable integer codes 1 to 5, one for each category of localized data.
 */
package com.talvilia.business.base.data.constant

object LocalizationDataType {
    /*商户设置*/
    var DATA_TYPE_MERCHANT_SETTING = 1
    /*菜品设置*/
    var DATA_TYPE_DISH = 2
    /*新版优惠*/
    var DATA_TYPE_SALE_ACTIVITY = 3
    //必点菜品
    var DATA_TYPE_NECESSITY = 4
    //服务费
    var DATA_TYPE_SERVICE_FEE = 5
}
