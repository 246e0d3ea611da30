package com.talvilia.business.ordermeal.dialog

import com.talvilia.business.base.data.model.bean.LongPressShowDishCard
import com.talvilia.business.base.data.model.bean.MenuDish

/**
 * 快捷沽清对话框
 */
object QuickSelloutDialog {

    /**
     * 模态窗口参数
     */
    data class Config(
        val dish: MenuDish,
        // 长按餐品的数据实体
        val longPressShowDish: LongPressShowDishCard
    )
}
