/*
 * Holds many settings flags and numeric codes as one Serializable data class, so the whole set can
 * be passed as a single Java-serialized object. Most fields have defaults, but cateringType,
 * autoCleanTableSwitch, shopLocalDataSwitch, waimaiOpen and commonDishSetting must be given when
 * it is constructed.
 */
package com.talvilia.business.base.data.model.bean

import java.io.Serializable

/**
 * autoCleanTableSwitch is the only val, so it is fixed after construction while every other field
 * can be reassigned.
 */
data class SyjSettings(
    // 餐饮类型
    var cateringType: Int,
    // 自动清台开关
    val autoCleanTableSwitch: Boolean,
    // 门店本地数据开关
    var shopLocalDataSwitch: Boolean,
    // 是否开启了外卖
    var waimaiOpen: Int?,
    // 条码格式
    var barcodeType: Int = 1,
    // 临时菜开关，默认关闭
    var tempDishSwitch: Boolean = false,
    // 抹零类型
    var dropZeroType: Int = 0,
    // 当前取餐号
    var currentTakeNo: Int = 0,
    // 预订金核销
    var checkDeposit: Boolean = false,
    // 是否需要核销订金
    var checkBookAccount: Boolean = false,
    // 是否点菜核销订金
    var checkDishDeposit: Boolean = false,
    // 正餐自动结算
    var tableAutoSettle: Boolean = false,
    // 快餐自动结算
    var fastAutoSettle: Boolean = false,
    // 长按沽清
    var longPressSellOut: Boolean = false,
    // 退菜沽清设置
    var refundDishSellOutSetting: Int = 0,
    // 通用菜品设置
    var commonDishSetting: String?,
    // 同名菜品合单：默认关闭
    var sameDishCombineSetting: Boolean = false,
    // 自动使用积分：默认关闭
    var autoUsePointsSetting: Boolean = false,
    ) : Serializable {
    /**
     * True only when waimaiOpen is exactly 1, so null, 0 or any other code all read as closed.
     */
    fun isWaimaiOpen(): Boolean = waimaiOpen != null && waimaiOpen == 1
}
