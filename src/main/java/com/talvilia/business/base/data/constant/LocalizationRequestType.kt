/*
 * Defines compile-time integer codes for localized data requests. The hundreds digit of each code
 * matches a category number in LocalizationDataType: 101 goes with merchant setting 1, and 302
 * goes with sale activity 3. The stock code 220 is declared last but still falls in the 2xx dish
 * range.
 */
package com.talvilia.business.base.data.constant

class LocalizationRequestType {
    /**
     * Companion constants are read as LocalizationRequestType.name without an instance, and
     * because they are const they can serve as when-branch labels.
     */
    companion object {
        /*商户设置*/
        const val catering_merchant_setting = 101

        /*菜品设置*/
        const val catering_dish_list_cache = 201

        const val catering_dish = 202

        const val catering_dish_unit = 203

        const val catering_dish_size = 204
        /*尺寸建议*/

        const val catering_dish_size_advice = 205
        /*口味做法配置*/

        const val catering_dish_rel_flavor = 206
        /*口味配置明细*/
        const val catering_dish_flavor_detail = 207
        const val catering_dish_rel_side = 208
        /*商品套餐*/
        const val catering_dish_mealset = 209
        /*菜品分类*/
        const val catering_dish_category = 210
        /*口味做法*/
        const val catering_dish_flavor = 211
        /*加料*/
        const val catering_dish_side = 212
        /*时段配置*/
        const val catering_period_dish_setting = 213
        /*时段下的商品*/
        const val catering_period_rel_dish = 214
        /*(dish)备注配置*/
        const val catering_remark = 215
        /*地域分类*/
        const val regional_rel_category = 216


        /*新版优惠*/
        const val cashier_sale_activity_dish_relation = 301
        const val cashier_sale_activity = 302

        //必点菜品
        const val catering_necessity_config = 401
        const val catering_necessity_config_dish = 402

        //服务费
        const val catering_service_fee_config = 501
        /**
         * This is the second service-fee code, so 501 and 502 both map to category 5.
         */
        const val catering_service_fee_ignore_dish = 502

        /*档口沽清*/
        const val catering_stock_reak_time = 220
    }
}
