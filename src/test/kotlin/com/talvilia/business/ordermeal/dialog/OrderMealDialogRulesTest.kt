/*
 * Drives the ordering dialogs' rules through their composables and helper functions. The UI cases
 * click keypads and buttons by their visible text or content description, record what the dialog
 * callbacks send into local lists, and assert on those lists after runComposeUiTest returns. The
 * cash-pay, refund and full-order-bar cases share small builders that set up a dialog, run the
 * given steps and return or check the result. The refund and bar builders supply a fresh
 * OrderMealViewModel through LocalOrderMealViewModel. Meal-set, deposit, shared-table,
 * coupon-matching and member-search rules are checked by calling their functions directly on
 * hand-built beans.
 */
package com.talvilia.business.ordermeal.dialog

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.runComposeUiTest
import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo
import com.talvilia.business.base.data.model.bean.orderMeal.Deposit
import com.talvilia.business.base.data.model.bean.orderMeal.MealSetGroup
import com.talvilia.business.base.data.model.bean.orderMeal.MealSetInfo
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.OrderMenu
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.ordermeal.dialog.fullorder.shareTableCustomerCount
import com.talvilia.business.ordermeal.dialog.member.MemberInfoCollector
import com.talvilia.business.ordermeal.dialog.pay.CashPayDialog
import com.talvilia.business.ordermeal.dialog.pay.OnCashPayListener
import com.talvilia.business.ordermeal.dialog.pay.depositRefundAmount
import com.talvilia.business.ordermeal.dialog.thirdcoupon.GroupBuyingCouponMatcher
import com.talvilia.business.ordermeal.dialog.thirdcoupon.matchSetMealCoupon
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import com.talvilia.business.ordermeal.operationbar.DiscountAndReductionDialog
import com.talvilia.business.ordermeal.operationbar.operationdialog.RefundDishDialog
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlin.test.assertTrue
import unnamed.MealOperationBar
import unnamed.OrderMealEvent
import unnamed.OrderMealViewModel

/**
 * Opted in because runComposeUiTest and ComposeUiTest are experimental test APIs.
 */
@OptIn(ExperimentalTestApi::class)
class OrderMealDialogRulesTest {

    /**
     * Opens the cash dialog for the amount still owed, in cents. It presses 清空 first so the entry
     * starts empty, then the given keys, then the button whose full text is passed. It returns
     * each (amount, quick-pay flag) pair the confirm listener received; an empty list means the
     * dialog sent nothing.
     */
    private fun cashPay(remain: Int, quick: Boolean, keys: List<String>, button: String): List<Pair<Int, Boolean>> {
        val paid = mutableListOf<Pair<Int, Boolean>>()
        runComposeUiTest {
            setContent {
                CashPayDialog(show = true, remainAmount = remain, isQuickPay = quick, onPayClick = object : OnCashPayListener {
                    override fun onCashPayConfirm(amount: Int, isQuickPay: Boolean) { paid += amount to isQuickPay }
                })
            }
            (listOf("清空") + keys).forEach { onNodeWithText(it).performClick() }
            // The button's text includes the computed line under its label, so finding it by that
            // exact text also checks the figure.
            onNodeWithText(button).performClick()
        }
        return paid
    }

    @Test
    fun cashPayGivesChangeAndPaysTheTenderedAmount() {
        // Keys 2 and 0 tender 20 yuan, sent as 2000. Against 1050 owed, the change shown is 2000 -
        // 1050 = 950, shown as 9.50, and the tendered 2000 is what the listener receives.
        assertEquals(listOf(2000 to false), cashPay(1050, false, listOf("2", "0"), "结账\n\n找零9.50元"))
    }

    @Test
    fun cashQuickPayRefusesAShortAmountButPartPayAllowsIt() {
        // Tendering 5 against 10.50 leaves 1050 - 500 = 550 short. In quick-pay mode confirm sends
        // nothing, while a normal payment sends the 500 as a part payment with the quick-pay flag
        // false.
        assertEquals(emptyList(), cashPay(1050, true, listOf("5"), "结账\n\n还差5.50元"))
        assertEquals(listOf(500 to false), cashPay(1050, false, listOf("5"), "结账\n\n还差5.50元"))
    }

    @Test
    fun dishDiscountSendsAWholePercentAndSurvivesALonePoint() {
        // Records each (type, value) pair the dialog sends for a dish whose original total is
        // 2000.
        val sent = mutableListOf<Pair<Int, Long>>()
        runComposeUiTest {
            setContent {
                DiscountAndReductionDialog(arrayListOf(OrderDishDetail().apply { originalTotalPrice = 2000 }), { type, value -> sent += type to value }, {})
            }
            // The lone point followed by 确定 must send nothing. Only the later 清空, 8, 0, 确定 sends,
            // so exactly one pair, type 1 with value 80, is expected.
            listOf(".", "确定", "清空", "8", "0", "确定").forEach { onNodeWithText(it).performClick() } // "." alone used to throw in the preview
        }
        assertEquals(listOf(1 to 80L), sent)
    }

    /** The refund dialog of one ordered dish, after [steps]; returns the counts its confirm sends. */
    private fun refund(dish: OrderDishDetail, steps: ComposeUiTest.() -> Unit): List<Int> {
        val sent = mutableListOf<Int>()
        // Each call builds its own view model and provides it through LocalOrderMealViewModel for
        // the dialog to read.
        val vm = OrderMealViewModel()
        runComposeUiTest {
            setContent {
                CompositionLocalProvider(LocalOrderMealViewModel provides vm) {
                    // Only the first callback argument, the count, is recorded; the other
                    // arguments and the last lambda are ignored.
                    RefundDishDialog(arrayListOf(dish), false, { count, _, _, _, _, _ -> sent += count }, {})
                }
            }
            steps()
            // Confirm is pressed after the steps, so each case sends whatever count the dialog
            // shows at that point.
            onNodeWithText("确定").performClick()
        }
        return sent
    }

    @Test
    fun refundMinusThenPlusStaysWithinTheOrderedCountAndLeavesTheDish() {
        val dish = OrderDishDetail().apply { count = 3; alreadyOrderFlag = true }
        // From 3, minus gives 2 and plus returns to 3. The second plus must not pass the ordered
        // count, so the display stays at 3.0 and confirm sends 3.
        val sent = refund(dish) {
            onNodeWithContentDescription("minus").performClick()
            onNodeWithContentDescription("plus").performClick()
            onNodeWithContentDescription("plus").performClick() // already at 3: disabled
            onNodeWithText("3.0").assertExists()
        }
        assertEquals(listOf(3), sent)
        // The dish's own count is still 3, so stepping in the dialog does not write back into the
        // ordered dish.
        assertEquals(3, dish.count)
    }

    @Test
    fun refundSendsTheShownCountAfterAnEditedOneIsStepped() {
        val sent = refund(OrderDishDetail().apply { count = 3; alreadyOrderFlag = true }) {
            // Tapping the shown count opens a keypad, and entering 1 sets the count to 1. The
            // following plus must step from that edited value to 2, which confirm then sends.
            onNodeWithText("3.0").performClick()
            listOf("1", "确定").forEach { onNodeWithText(it).performClick() }
            onNodeWithContentDescription("plus").performClick()
            onNodeWithText("2.0").assertExists()
        }
        assertEquals(listOf(2), sent)
    }

    /** Whether the full-order bar of an ordered table offers [titles] for [dish], on a joined table or not. */
    private fun fullOrderBar(joined: Boolean, dish: OrderDishDetail, vararg titles: Pair<String, Boolean>) {
        val vm = OrderMealViewModel()
        // Full-order mode and a cart whose unionFlag marks a joined table are set before
        // composition, so the bar renders that case from the start.
        vm.viewUiState = vm.viewUiState.copy(isFullOrder = true, shoppingCar = ShoppingCar(unionFlag = joined))
        runComposeUiTest {
            setContent {
                CompositionLocalProvider(LocalOrderMealViewModel provides vm) { MealOperationBar(true, false, true, dish, null) { _, _ -> } }
            }
            // The bar scrolls, so each title is scrolled into view before its enabled state is
            // checked.
            titles.forEach { (title, enabled) ->
                onNode(hasScrollAction()).performScrollToNode(hasText(title))
                onNodeWithText(title).apply { if (enabled) assertIsEnabled() else assertIsNotEnabled() }
            }
        }
    }

    @Test
    fun dishDivideOnlyOnAJoinedTableAndNeverForAnOrderedGroupMeal() {
        // An ordered dish on a joined table allows both items, and on an unjoined table 菜品分配 is
        // disabled. A group-meal dish (groupMeal = 1) disables both even on a joined table.
        val ordered = OrderDishDetail().apply { alreadyOrderFlag = true }
        fullOrderBar(true, ordered, "菜品分配" to true, "转菜" to true)
        fullOrderBar(false, ordered, "菜品分配" to false)
        fullOrderBar(true, OrderDishDetail().apply { alreadyOrderFlag = true; groupMeal = 1 }, "菜品分配" to false, "转菜" to false)
    }

    /**
     * Builds a group named 主食 from the given items. The meal-set case relies on valid capping the
     * group's total picks and on repeat = false keeping each item at its own count.
     */
    private fun group(valid: Int, repeat: Boolean, vararg items: MealSetInfo) =
        MealSetGroup("主食", valid, 0, repeat, false, items.toMutableList())

    @Test
    fun mealSetPicksStopAtTheGroupAndItemLimits() {
        val rice = MealSetInfo(count = 1, id = "r", dishName = "米饭")
        val noodle = MealSetInfo(count = 1, id = "n", dishName = "面", mustChoose = true)
        val g = group(2, false, rice, noodle)
        // The click actions read and write these shared holders: the group list, the running total
        // and a refresh flag.
        val groups = mutableStateOf(listOf(g))
        val total = mutableStateOf(0)
        val refresh = mutableStateOf(false)
        // The action is bound to group index 0 and one item, so invoking it again repeats the same
        // pick.
        val plusRice = MealSetItemClickAction(groups, 0, g, rice, total, refresh)
        plusRice(); plusRice()                       // no repeats: rice stays at its count 1
        assertEquals(1, rice.selectedCount)
        // One pick out of two leaves the selection incomplete.
        assertTrue(!mealSetSelectionComplete(listOf(g)))
        // Noodle brings the group to 2 picks. The second noodle click hits that cap, so both the
        // group count and the total stay at 2.
        MealSetItemClickAction(groups, 0, g, noodle, total, refresh)()
        MealSetItemClickAction(groups, 0, g, noodle, total, refresh)() // group full at 2
        assertEquals(2, g.selectedCount); assertEquals(2, total.value)
        MealSetItemSecondAction(groups, 0, g, noodle, total, refresh)() // must-choose keeps its count
        assertEquals(1, noodle.selectedCount)
        // With 2 of 2 picked the selection is complete. The selected list gives rice then noodle,
        // each with count 1.
        assertTrue(mealSetSelectionComplete(listOf(g)))
        assertEquals(listOf("r" to 1, "n" to 1), selectedMealSetList(listOf(g)).map { it.id to it.count })
    }

    @Test
    fun depositRefundIsDepositLessConsumptionNeverNegative() {
        val deposit = Deposit(amount = 10000, chargeAmount = 10000, state = 1)
        // A deposit of 10000 less 7500 consumed refunds 2500. Consumption of 12000 would give
        // -2000, which comes back as 0.
        assertEquals(2500, depositRefundAmount(deposit, 7500))
        assertEquals(0, depositRefundAmount(deposit, 12000))
    }

    @Test
    fun shareTableGuestCountMustBeOneTo999() {
        // Surrounding spaces are ignored, so " 4 " parses as 4. 0 and 1000 fall outside 1..999 and
        // the empty string is no number, so all three give null.
        assertEquals(4, shareTableCustomerCount(" 4 "))
        assertNull(shareTableCustomerCount("0")); assertNull(shareTableCustomerCount("1000")); assertNull(shareTableCustomerCount(""))
    }

    /**
     * Builds a coupon in which only name, dishAndSizeId and relate vary; the other positional
     * arguments are fixed.
     */
    private fun coupon(name: String, dishAndSizeId: String? = null, relate: String? = null) =
        CouponInfo(0, "c1", "", name, "", 2, 0, "t", dishAndSizeId, relate, false)

    @Test
    fun setMealCouponMatchesByIdThenByTenCharacterName() {
        val set = MenuDish(dishName = "双人超值套餐A款午市特惠", dishId = "d1", type = 1, sizeId = "s1")
        val single = MenuDish(dishName = "可乐", dishId = "d2", type = 0)
        val menu = listOf(OrderMenu(1, "套餐", arrayListOf(single, set)))
        val inCart = OrderDishDetail().apply { dishId = "d1"; sizeId = "s1"; dishName = set.dishName; type = 1 }
        // dishAndSizeId d1s1 is the set's dishId followed by its sizeId. Matching on it returns
        // both the menu dish and the cart line for that dish.
        val byId = matchSetMealCoupon(coupon("x", dishAndSizeId = "d1s1"), menu, listOf(inCart))
        assertSame(set, byId.first); assertSame(inCart, byId.second)
        // names over 10 characters match on their first 10
        assertSame(set, matchSetMealCoupon(coupon("双人超值套餐A款午市(周末)"), menu, null).first)
        // a plain dish (type 0) never matches even by name, and an unknown set is no match
        assertNull(GroupBuyingCouponMatcher.checkSetMealInDishListByName(coupon("可乐"), menu))
        // 三人餐 matches no set by id or by name, so the menu side is null even with the set in the
        // cart.
        assertNull(matchSetMealCoupon(coupon("三人餐"), menu, listOf(inCart)).first)
        // A coupon named 无名 still finds the set through relate = d1, the set's dishId, although
        // its name matches nothing.
        assertSame(set, GroupBuyingCouponMatcher.checkSetMealInDishListByName(coupon("无名", relate = "d1"), menu))
    }

    @Test
    fun memberSearchCollectorKeepsOnlySearchResults() = runBlocking {
        val list = mutableStateOf(arrayListOf<MemberInfo>())
        // The collector writes into this state, handling each emitted event in turn.
        val collector = MemberInfoCollector(list)
        collector.emit(OrderMealEvent.MemberSearchListResult(arrayListOf(MemberInfo(phone = "13800000001"), MemberInfo(phone = "13800000002"))))
        // A navigation event must leave the list as the last search result set it.
        collector.emit(OrderMealEvent.Nav("memberMain"))
        assertEquals(listOf("13800000001", "13800000002"), list.value.map { it.phone })
        // A null search result clears the list instead of keeping the previous two members.
        collector.emit(OrderMealEvent.MemberSearchListResult(null))
        assertTrue(list.value.isEmpty())
    }
}
