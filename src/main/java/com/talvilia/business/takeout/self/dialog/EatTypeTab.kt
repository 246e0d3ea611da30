/*
 * Models the settings tabs of a dialog as a sealed hierarchy, one subclass per order type. Each
 * tab instance owns its own Compose state for auto-accept, auto-dining-out, meal preparation time
 * and advance-order notice, plus a scroll position, and draws them through SettingsList. Both tabs
 * show the same three settings items. The self-run delivery tab adds a balance row that opens a
 * top-up dialog. On first composition each tab starts loading its settings on the IO dispatcher,
 * and the results are written straight into these state fields.
 */
package com.talvilia.business.takeout.self.dialog

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.net.ApiManger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

sealed class EatTypeTab(
    val title: String,
    val eatType: Int
) {
    /**
     * These states live on the tab object rather than in remember, so their values last as long as
     * the tab instance itself is kept.
     */
    val autoTakeOrder = mutableStateOf(false)
    val autoDiningOut = mutableStateOf(false)
    val prepareMealTime = mutableStateOf(10)
    val advanceOrderNoticeType = mutableStateOf(0)
    val advanceOrderNoticeTime = mutableStateOf(0)

    /**
     * Each tab has its own ScrollState, so switching tabs keeps each list's scroll offset.
     */
    val state = ScrollState(0)

    @Composable
    abstract fun SettingsList()

    class SelfPickup : EatTypeTab("自取设置", 1) {

        @Composable
        override fun SettingsList() {
            // Keyed on Unit, this runs once each time the tab enters composition, so leaving a tab
            // and coming back loads its settings again.
            LaunchedEffect(Unit) {
                // The qualifier names the tab explicitly because the implicit receiver inside
                // launch is the coroutine scope.
                launch(Dispatchers.IO) { this@SelfPickup.loadSettings() }
            }

            Column(modifier = Modifier.verticalScroll(state)) {
                SettingsItemAutoTakeOrder(autoTakeOrder.value) {
                    autoTakeOrder.value = it
                }
                Spacer(modifier = Modifier.height(10.dp))
                // The preparation time is passed as the state object itself, so the item can
                // change it directly, whereas the toggle is updated through the callback.
                SettingsItemAutoDiningOut(autoDiningOut.value, {
                    autoDiningOut.value = it
                }, prepareMealTime)
                Spacer(modifier = Modifier.height(10.dp))
                SettingsItemAdvanceOrderNotice(advanceOrderNoticeType, advanceOrderNoticeTime)
            }
        }

    }

    class SelfTakeaway : EatTypeTab("自营外卖设置", 2) {

        private val balance = mutableStateOf(0)

        val showTopUpDialog = mutableStateOf(false)

        @Composable
        override fun SettingsList() {
            LaunchedEffect(Unit) {
                launch(Dispatchers.IO) { refresh() }
            }

            Column(modifier = Modifier.verticalScroll(state)) {
                SettingsItemAutoTakeOrder(autoTakeOrder.value) {
                    autoTakeOrder.value = it
                }
                Spacer(modifier = Modifier.height(10.dp))
                SettingsItemAutoDiningOut(autoDiningOut.value, {
                    autoDiningOut.value = it
                }, prepareMealTime)
                Spacer(modifier = Modifier.height(10.dp))
                SettingsItemAdvanceOrderNotice(advanceOrderNoticeType, advanceOrderNoticeTime)
                Spacer(modifier = Modifier.height(10.dp))
                SettingsItemBalance(balance) {
                    showTopUpDialog.value = true
                }
                // The dialog receives the balance state and clears the flag through its dismiss
                // callback. Without that callback the dialog would stay open on every
                // recomposition.
                if (showTopUpDialog.value) {
                    SelfrunDeliveryBalanceTopUpDialog(balance) {
                        showTopUpDialog.value = false
                    }
                }

            }
        }

        /**
         * Only a successful response updates the fields. On failure, or when an exception is
         * caught and printed, every field keeps its previous value; for example, prepareMealTime
         * stays 10 if nothing was loaded yet.
         */
        suspend fun refresh() {
            try {
                // The literal 2 equals this tab's eatType.
                val response = ApiManger.INSTANCE.baseApiService.getBusinessSetting(2)
                if (response.isSuccess) {
                    val data = response.data
                    this.autoTakeOrder.value = data.isAutoReceiveOrder
                    this.autoDiningOut.value = data.isAutoDiningOut
                    this.prepareMealTime.value = data.prepareMealTime
                    this.advanceOrderNoticeType.value = data.advanceOrderNoticeType
                    this.advanceOrderNoticeTime.value = data.advanceOrderNoticeTime
                    this.balance.value = data.balance
                }
            } catch (e: Exception) {
                e.printStackTrace()

            }
        }
    }


}
