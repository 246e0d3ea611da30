/*
 * Collects one-shot LoginEvents and turns them into navigation or UI state. The activation and
 * home events drive the shared FSNavigatorManager navigator, and the countdown event sets a
 * Compose state owned by the caller. Any other event is only printed.
 */
package com.talvilia.business.login

import androidx.compose.runtime.MutableState
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.navigator.popAllNavTo
import kotlinx.coroutines.flow.FlowCollector

internal class LoginEventCollector(
    private val showResetPwdCountDownState: MutableState<Boolean>,
) : FlowCollector<LoginEvent> {
    override suspend fun emit(value: LoginEvent) {
        when (value) {
            LoginEvent.NavToActivate -> {
                FSNavigatorManager.navigator.navigate("activate/index")
            }

            LoginEvent.NavToHome -> {
                print("login success!!!")
                // The target screen comes from cateringType in the base setting: 0 and 1 each have
                // their own route, and a null setting or any other value falls through to
                // homeMain.
                when (UserManager.getBaseSetting()?.cateringType) {
                    0 -> FSNavigatorManager.navigator.popAllNavTo(
                        "orderMealMain/{isFullOrder}/{shopCarId}?/{tableState}?/{reversePayFlag}?"
                    )

                    1 -> FSNavigatorManager.navigator.popAllNavTo(
                        "tablesMain/{outerShopCarId}?/{outerOperationType}?"
                    )

                    else -> FSNavigatorManager.navigator.popAllNavTo("homeMain")
                }
            }

            LoginEvent.ResetPwdVerifyCodeCountDown -> {
                showResetPwdCountDownState.value = true
            }

            else -> {
                print("not handle $value")
            }
        }
    }
}
