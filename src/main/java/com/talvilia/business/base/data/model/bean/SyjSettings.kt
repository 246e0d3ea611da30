package com.talvilia.business.base.data.model.bean

import java.io.Serializable

/**
 * Several flags mix Int codes and Booleans; dropZeroType, refundDishSellOutSetting and
 * cateringType keep raw Int codes, so callers must compare against the listed values rather than
 * treat them as true or false.
 */
data class SyjSettings(
    var cateringType: Int,//老板端-系统设置-收银端设置-收银端业务 0正常- 1点餐
    // 老板端-系统设置-收银端设置-桌位餐毕自动清台
    val autoCleanTableSwitch: Boolean, // 0关 1开
    /**
     * 老板端-系统设置-收银端设置-本地商品数据
     * 1:允许手输商品码 0：不允许手输商品码
     */
    var shopLocalDataSwitch: Boolean,
    /**
     * 外卖开关-0:关 1:开
     */
    var waimaiOpen: Int?,

    /**
     * 扫码枪类别(0:扫码枪 1:键盘枪)默认1
     */
    var barcodeType: Int = 1,
    /**
     * 老板端-系统设置-收银端设置-临时商品
     * 1-开启 0-关闭
     */
    var tempDishSwitch: Boolean = false,
    /**
     * 0: 抹零不记录，未找零会有页面提示找零
     * 1: 抹零记录并计算销售额，未找零会有页面提示找零
     * 2:直接抹零不记录（不管找零金额多少直接按整数收，不会有页面提示找零）、
     */
    var dropZeroType: Int = 0,
    /**
     * 默认收银端取号
     */
    var currentTakeNo: Int = 0,
    /**
     * 储值卡最低存款开关
     */
    var checkDeposit: Boolean = false,
    /**
     * 是否开启记账存款校验
     */
    var checkBookAccount: Boolean = false,
    /**
     * 储值卡-菜品最低存款
     */
    var checkDishDeposit: Boolean = false,
    /**
     * 桌位自动结账开
     */
    var tableAutoSettle: Boolean = false,
    /**
     * 快餐自动结账开
     */
    var fastAutoSettle: Boolean = false,

    /**
     * 是否长按菜品去估清
     */
    var longPressSellOut: Boolean = false,
    /**
     * 是否退菜还原估清 0 关 1开
     */
    var refundDishSellOutSetting: Int = 0,
    /**
     * 常用菜设置 "uuu":全部项目 "c":常用菜
     */
    var commonDishSetting: String?,

    /**
     * 同一个餐桌、同一个状态产生的同一个菜品的账单，自动合并成同一笔清单。true 是 false 否
     */
    var sameDishCombineSetting: Boolean = false,
    /**
     * 是否自动使用积分。true 是 false 否
     */
    var autoUsePointsSetting: Boolean = false,
    /**
     * 启用排队取号功能。true 是 false 否，默认否
     */
    var waitQueueSwitch: Boolean = false,

    /**
     * 收银端默认显示菜品图片开关
     */
    var cashierShowDishPicSetting: Boolean = false,
) : Serializable {

    fun isWaimaiOpen(): Boolean {
        // Null and any value other than 1 both count as closed, so an unset waimaiOpen never turns
        // takeaway on.
        return waimaiOpen != null && waimaiOpen == 1
    }

}
