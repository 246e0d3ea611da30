/*
 * Checks the customer screen through GlobalStateManager.state, which all tests share and reset
 * restores after each one. orderWithCart fills the cart with one dish, sets the screen
 * configuration and enters ordering; the tests then toggle the screen switch and ordering state.
 * The window test watches subWindowFrame after showSubWindows, while the content tests compose
 * SubWindowPage directly and check whether it shows the cart or the advert image.
 */
package com.talvilia.business.subwin

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.runComposeUiTest
import com.talvilia.business.base.data.model.bean.PresentationSettingBean
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.state.GlobalStateManager
import org.junit.jupiter.api.AfterEach
import kotlin.test.Test
import kotlin.test.assertEquals

/** The customer screen: its window follows the screen setting; its content follows the cart and the ordering state. */
@OptIn(ExperimentalTestApi::class)
class CustomerScreenTest {
    /**
     * The state is global, so anything a test leaves in it carries into the next test unless reset
     * clears it.
     */
    private val state = GlobalStateManager.state

    private fun orderWithCart() {
        val dish = OrderDishDetail().apply { dishName = "宫保鸡丁"; sizeName = "标准"; count = 2; totalPrice = 7600 }
        state.setShopCar(ShoppingCar(dishList = listOf(dish), amount = 7600, originalAmount = 7600))
        state.setSubWinConfigBean(PresentationSettingBean(orderedShowType = 0))
        state.enterOrderingPage()
    }

    @AfterEach
    fun reset() {
        state.changeSubWinSwitch(false)
        state.exitOrderingPage()
        state.resetPayFinished()
        state.setShopCar(ShoppingCar())
    }

    /**
     * Polls every 100 ms and fails with the given description once 20 seconds have passed.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out: $what" }
            Thread.sleep(100)
        }
    }

    @Test
    fun `the customer screen window opens while its setting is on and closes when it is switched off`() {
        orderWithCart()
        showSubWindows()
        // The pause gives showSubWindows time to open a window before the test asserts that none
        // opened while the switch was off.
        Thread.sleep(300)
        assertEquals(null, subWindowFrame, "opened while the setting is off")
        state.changeSubWinSwitch(true)
        await("the customer screen to open") { subWindowFrame?.isShowing == true }
        state.changeSubWinSwitch(false)
        await("the customer screen to close") { subWindowFrame == null }
    }

    @Test
    fun `while ordering it shows the cart, then the pay success`() = runComposeUiTest {
        orderWithCart()
        state.changeSubWinSwitch(true)
        setContent { SubWindowPage() }
        onNodeWithText("宫保鸡丁").assertExists()
        // "X2" is the quantity shown for the dish's count of 2.
        onNodeWithText("X2").assertExists()
        onNodeWithText("应付").assertExists()
        // The payment method must also be on screen, not just present in the tree.
        onNodeWithText("现金-人民币").assertIsDisplayed()
        state.finishPay()
        // The success text is awaited because finishPay changes the content asynchronously.
        waitUntil(timeoutMillis = 2_000) { onAllNodesWithText("支付成功").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun `switched off, or not ordering, it shows the advert instead of the cart`() = runComposeUiTest {
        orderWithCart()
        setContent { SubWindowPage() }
        // The switch is still off here, so the advert image shows in place of the cart.
        assertEquals(0, onAllNodesWithText("宫保鸡丁").fetchSemanticsNodes().size)
        assertEquals(1, onAllNodesWithContentDescription("宣传图片").fetchSemanticsNodes().size)
        state.changeSubWinSwitch(true)
        state.exitOrderingPage()
        // With the switch on but ordering exited, the page must still show the advert; waitForIdle
        // lets both state changes apply first.
        waitForIdle()
        assertEquals(0, onAllNodesWithText("宫保鸡丁").fetchSemanticsNodes().size)
        assertEquals(1, onAllNodesWithContentDescription("宣传图片").fetchSemanticsNodes().size)
    }
}
