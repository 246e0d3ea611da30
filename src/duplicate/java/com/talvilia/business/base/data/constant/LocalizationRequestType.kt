/*
 * Holds integer request-type codes as compile-time constants in a companion object, so callers use
 * them as LocalizationRequestType.name without creating an instance. Codes are grouped by
 * hundreds: 101 is merchant settings, 201–216 are dish data, 301–302 are cashier sale activities,
 * 401–402 are necessity config, and 501–502 are service fee config.
 */
package com.talvilia.business.base.data.constant

/**
 * The class declares no members of its own and only scopes the companion's constants.
 */
class LocalizationRequestType {
    /**
     * Each const val is inlined where it is used, so changing a number requires recompiling the
     * callers. All values shown are distinct, so each code identifies one kind of data.
     */
    companion object {
        // 商户设置信息
        const val catering_merchant_setting = 101

        /******************** 菜品信息  ********************/
        // 菜品列表和查询
        const val catering_dish_list_cache = 201

        // 菜品信息
        const val catering_dish = 202

        // 菜品线下单位信息
        const val catering_dish_unit = 203

        // 菜品分量信息
        const val catering_dish_size = 204

        // 菜品分量推荐信息
        const val catering_dish_size_advice = 205

        // 菜品分量与口味关系信息
        const val catering_dish_rel_flavor = 206

        // 菜品口味信息
        const val catering_dish_flavor_detail = 207

        // 菜品分量与小料关系信息
        const val catering_dish_rel_side = 208

        // 菜品分量下所有的套餐
        const val catering_dish_mealset = 209

        // 菜品分类信息
        const val catering_dish_category = 210

        // 口味信息
        const val catering_dish_flavor = 211

        // 小料信息
        const val catering_dish_side = 212

        // 时段菜品设置
        const val catering_period_dish_setting = 213

        // 时段菜品关系
        const val catering_period_rel_dish = 214

        // 备注信息
        const val catering_remark = 215

        // 地域菜品分类
        const val regional_rel_category = 216

        /******************** 菜品信息  ********************/
        // 收银促销活动商品关系表
        const val cashier_sale_activity_dish_relation = 301

        // 收银促销活动表
        const val cashier_sale_activity = 302

        // 餐饮必备配置表
        const val catering_necessity_config = 401

        // 餐饮必备配置商品关系表
        const val catering_necessity_config_dish = 402

        // 餐饮服务费配置表
        const val catering_service_fee_config = 501

        // 餐饮服务费忽略商品表
        const val catering_service_fee_ignore_dish = 502
    }
}
