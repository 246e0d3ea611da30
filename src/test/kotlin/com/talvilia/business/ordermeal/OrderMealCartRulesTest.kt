/*
 * Calls display and rule functions of the ordering screens directly, with no backend and no UI.
 * The functions covered are cart line text, weight keypad input, member price text, return count
 * checks, table allocation and sale-activity clicks. Each test builds beans by hand and compares
 * the returned value or the callbacks that were made. The table allocation actions share the
 * tables state between calls, so their order matters.
 */
package com.talvilia.business.ordermeal

import androidx.compose.runtime.mutableStateOf
import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo
import com.talvilia.business.base.data.model.bean.orderMeal.DishFlavor
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.SaleActivity
import com.talvilia.business.ordermeal.dialog.OnSaleActivityPopupListener
import com.talvilia.business.ordermeal.dishmenu.menuDishOriginPriceText
import com.talvilia.business.ordermeal.dishmenu.menuDishPriceText
import com.talvilia.business.ordermeal.operationbar.appendWeightInput
import com.talvilia.business.ordermeal.operationbar.fullorderdialog.AddDishCountAction
import com.talvilia.business.ordermeal.operationbar.fullorderdialog.RemoveDishCountAction
import com.talvilia.business.ordermeal.operationbar.operationdialog.confirmReturnDishCount
import com.talvilia.business.ordermeal.shopcar.dishLineCount
import com.talvilia.business.ordermeal.shopcar.dishLineNotes
import com.talvilia.business.ordermeal.shopcar.dishLineTitle
import kotlin.test.Test
import kotlin.test.assertEquals

class OrderMealCartRulesTest {

    @Test
    fun cartLineShowsSizeWeightAndNotes() {
        val dish = OrderDishDetail().apply {
            // count 1250 with multiple 1000 is a weighed quantity, so the line shows 1250 / 1000 =
            // 1.25 followed by the unit name.
            dishName = "鲈鱼"; sizeName = "大份"; weighDishFlag = true; count = 1250; multiple = 1000; unitName = "公斤"
            flavorDetailList = listOf(DishFlavor(detailName = "微辣")); packFlag = true
        }
        assertEquals("鲈鱼(大份)", dishLineTitle(dish))
        assertEquals("x1.25公斤", dishLineCount(dish))
        // The flavor names and the pack flag are joined into one notes line.
        assertEquals("微辣，打包", dishLineNotes(dish))
        assertEquals("x3", dishLineCount(OrderDishDetail().apply { count = 3 }))
        // A size named 标准 is expected to be left out of the title.
        assertEquals("可乐", dishLineTitle(OrderDishDetail().apply { dishName = "可乐"; sizeName = "标准" }))
    }

    @Test
    fun weighInputKeepsUnitPrecisionAndRange() {
        // A leading point gets a zero in front of it. When the third argument is false, input
        // stops at two decimals, so a third digit after 1.25 is ignored; true allows three.
        assertEquals("0.", appendWeightInput("", ".", false))
        assertEquals("1.25", appendWeightInput("1.25", "3", false))
        assertEquals("1.253", appendWeightInput("1.25", "3", true))
        // A lone 0 is replaced rather than extended. null means the key is refused, as with a
        // sixth integer digit after 12345.
        assertEquals("7", appendWeightInput("0", "7", false))
        assertEquals(null, appendWeightInput("12345", "6", false))
    }

    @Test
    fun memberPriceOnlyWhenTheDishHasOne() {
        // Prices are in cents, so 16900 shows as 169.00 and vipPrice 10000 as 100.00. The original
        // price is shown only while the member price is in use.
        val dish = MenuDish(dishName = "牛排", price = 16900, vipPrice = 10000)
        assertEquals("100.00" to "169.00", menuDishPriceText(true, dish) to menuDishOriginPriceText(true, dish))
        assertEquals("169.00" to "", menuDishPriceText(false, dish) to menuDishOriginPriceText(false, dish))
        // vipPrice -1 marks a dish with no member price, so even a member sees the regular price
        // and no original price.
        val noVip = MenuDish(dishName = "汤", price = 800, vipPrice = -1)
        assertEquals("8.00" to "", menuDishPriceText(true, noVip) to menuDishOriginPriceText(true, noVip))
    }

    @Test
    fun returnCountMustBePositiveAndWithinTheOrderedCount() {
        val confirmed = mutableListOf<Int>()
        // Each input is checked against an ordered count of 3. Empty, 0 and 4 are refused, so only
        // 2 reaches the callback.
        listOf("", "0", "4", "2").forEach { confirmReturnDishCount(3, { confirmed += it }, mutableStateOf(it)) }
        assertEquals(listOf(2), confirmed)
    }

    @Test
    fun allocationCannotExceedTheDishCount() {
        val tables = mutableStateOf(arrayListOf(DishAllocationInfo("A1", "1号桌", 1), DishAllocationInfo("A2", "2号桌", 1)))
        val refresh = mutableStateOf(false)
        val dish = OrderDishDetail().apply { count = 2 }
        // Two tables at 1 each already use up the dish's count of 2, so adding to the first table
        // changes nothing.
        AddDishCountAction(dish, 0, tables, refresh)()
        assertEquals(listOf(1, 1), tables.value.map { it.count })
        RemoveDishCountAction(tables.value[1], 1, tables, refresh)()
        // Once the second table has dropped to 0, one unit is free again, so the add moves the
        // first table to 2.
        AddDishCountAction(dish, 0, tables, refresh)()
        assertEquals(listOf(2, 0), tables.value.map { it.count })
    }

    @Test
    fun activityCardTogglesTheRightChoice() {
        val calls = mutableListOf<String>()
        val listener = object : OnSaleActivityPopupListener {
            override fun onSaleActivityConfirm(selectedId: String?) { calls += "confirm:$selectedId" }
            override fun onNDiscountActivityModify(saleActivity: SaleActivity) {}
            override fun onOverallClick() { calls += "overall" }
            override fun onOverallCancel() { calls += "overallCancel" }
            override fun onFreeOrderClick() { calls += "free" }
            override fun onFreeOrderCancel() { calls += "freeCancel" }
        }
        // Only the type and the id matter to these clicks; the first two fields both take the id.
        fun activity(type: Int, id: String) = SaleActivity(id, id, type, "", "", "", 0, 0)
        // Clicking an unselected ordinary activity confirms its id, and clicking it while selected
        // confirms null. The free-order and overall types use their own callbacks, and the
        // selected overall one is cancelled.
        onSaleActivityClick(false, activity(1, "A"), listener)
        onSaleActivityClick(true, activity(1, "A"), listener)
        onSaleActivityClick(false, activity(SaleActivity.ACTIVITY_TYPE_FREE, "F"), listener)
        onSaleActivityClick(true, activity(SaleActivity.ACTIVITY_TYPE_OVERALL, "O"), listener)
        assertEquals(listOf("confirm:A", "confirm:null", "free", "overallCancel"), calls)
    }
}
