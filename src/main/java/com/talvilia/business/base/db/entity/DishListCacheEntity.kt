/*
 * Room entity for one cached dish row in table dish_list_cache, keyed by the dish id. Prices,
 * counts and flags are stored as plain columns, while meal-set, time-period, special price, coupon
 * and stock settings are kept as strings that this class does not parse. Column names come from
 * @ColumnInfo rather than property names, so raw SQL must use, for example, min_mun for minNum.
 * Implementing Serializable lets whole rows pass through Java serialization.
 */
package com.talvilia.business.base.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * 商品列表本地缓存
 */
@Entity(tableName = "dish_list_cache")
data class DishListCacheEntity(
    @PrimaryKey
    var id: Long?,//商品id

    @ColumnInfo(name = "shop_id")
    var shopId: Int?,//店铺id

    @ColumnInfo(name = "sort")
    var sort: Int = 0,//排序

    @ColumnInfo(name = "category_id")
    var categoryId: Int = 0, //分类id

    @ColumnInfo(name = "category_name")
    var categoryName: String?, //分类名称

    @ColumnInfo(name = "category_preset")
    var isCategoryPreset: Boolean = false,//分类是否是预设分类


    @ColumnInfo(name = "dish_name")
    var dishName: String?,//商品名称

    @ColumnInfo(name = "image_url")
    var imageUrl: String?,//商品图片

    @ColumnInfo(name = "on_sale")
    var onSale: Boolean?,//是否上架 true: 上架,  false: 未上架

    @ColumnInfo(name = "price")
    var price: Int = 0,//商品价格(默认最小,无规格存<规格价+商品价>)

    @ColumnInfo(name = "main_size_id")
    var mainSizeId: Long?,//主规格id 如:{1,2} 不存在:0

    @ColumnInfo(name = "type")
    var type: Int?,//商品类型(1.单品 2.套餐 )

    @ColumnInfo(name = "meal_set_conf")
    var mealSetConf: String?,//套餐配置

    @ColumnInfo(name = "real_main_size_id")
    var realMainSizeId: Long?,//真正主规格id

    @ColumnInfo(name = "recommend")
    var recommend: Boolean?,//是否推荐

    @ColumnInfo(name = "sold_out_flag")
    var soldOutFlag: Int?,//售馨标识 0:未售馨 1:售馨

    @ColumnInfo(name = "period_setting_conf")
    var periodSettingConf: String?,//时段设置配置

    @ColumnInfo(name = "sp_price_conf")
    var spPriceConf: String?,//SP价格配置

    @ColumnInfo(name = "coupon_conf")
    var couponConf: String?,//券配置

    @ColumnInfo(name = "box_flag")
    var boxFlag: Int?,//是否是打包盒 0:不是打包盒, 1:是打包盒

    @ColumnInfo(name = "current_price_flag")
    var currentPriceFlag: Boolean?,//时价标志

    @ColumnInfo(name = "min_mun")
    var minNum: Int?,//商品最小购买数量

    @ColumnInfo(name = "shortcut_code")
    var shortcutCode: String?,//快捷码

    @ColumnInfo(name = "size_num")
    var sizeNum: Int = 0,//商品规格数量

    @ColumnInfo(name = "flavor_num")
    var flavorNum: Int = 0,//商品口味数量

    @ColumnInfo(name = "side_num")
    var sideNum: Int = 0,//商品配料数量

    @ColumnInfo(name = "price_unit_label_name")
    var priceUnitLabelName: String?,//价格单位名称

    @ColumnInfo(name = "vip_price")
    var vipPrice: Int?,//会员价格

    @ColumnInfo(name = "stock_conf")
    var stockConf: String?,//商品库存配置

    @ColumnInfo(name = "weigh_dish_flag")
    var weighDishFlag: Boolean?,//是否是称重商品 false::非称重商品 true:称重商品

    @ColumnInfo(name = "unit_name")
    var unitName: String? //单位名称
): Serializable {

    // Room skips this field, so it is never written and is 0 on every row read back from the
    // table. Because it sits outside the primary constructor, data-class equals, hashCode, copy
    // and toString also ignore it, though Java serialization still carries it.
    @Ignore
    var periodSettingFlag: Int = 0//商品生效状态: 0:在线 1: 离线
}
