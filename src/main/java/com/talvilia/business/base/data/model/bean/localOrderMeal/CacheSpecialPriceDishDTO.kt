/*
 * In-memory holder for the special price of one dish size. It keeps the validity window, use time
 * and use scene as raw strings, with no parsing or checks here.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

import java.io.Serializable

/**
 * bi_dish_factoryday -> dish
 * 店铺特价菜表  tab_dish_special_price
 * 保存在内存中的特价菜信息-(永远保存当前的即可)
 */
class CacheSpecialPriceDishDTO : Serializable {
    var validStartTime: String? = null// 有效开始时间
    var validEndTime: String? = null// 有效结束时间
    var sizeId: Long? = null// 规格id tb_size
    /**
     * This defaults to 0, so an instance whose price was never set reads as a zero price rather
     * than null.
     */
    var price: Int = 0// 规格价格(特价) 单位 分
    var useTime: String? = null// 使用时间
    var useScene: String? = null// 使用场景

    /**
     * Only useTime and useScene are quoted in the output.
     */
    override fun toString(): String {
        return "CacheSpecialPriceDishDTO{" +
                "validStartTime=" + validStartTime +
                ", validEndTime=" + validEndTime +
                ", sizeId=" + sizeId +
                ", price=" + price +
                ", useTime='" + useTime + '\'' +
                ", useScene='" + useScene + '\'' +
                '}'
    }
}
