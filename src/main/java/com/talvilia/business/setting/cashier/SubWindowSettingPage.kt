/*
 * Shows the sub-window settings screen as a column with a top bar above a SettingPane, which
 * receives the shared SubWindowModel composition local. The back action decides at click time
 * which of the two navigators to move back in, using the state collected from the settings
 * navigator's canGoBack flow.
 */
package com.talvilia.business.setting.cashier

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.talvilia.business.setting.stringResource
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.util.PageBackground
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.setting.R
import com.talvilia.business.setting.SettingNav
import com.talvilia.business.setting.cashier.subwin.SettingPane

/**
 * With no value provided above this screen, reading the local falls back to a
 * SubWindowSettingModel made by this factory.
 */
val SubWindowModel = compositionLocalOf { SubWindowSettingModel() }

@Composable
fun SubWindowSettingPage() {
    // Stays false until the flow first emits, so a back press before then goes to
    // FSNavigatorManager.
    val canBack = SettingNav.navigator.canGoBack.collectAsState(false)

    Column(
        modifier = Modifier.background(Color.PageBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Step back inside the settings navigation first, otherwise leave the settings page
        val onBack = remember(canBack) {
            {
                if (canBack.value) {
                    SettingNav.navigator.goBack()
                } else {
                    FSNavigatorManager.navigator.goBack()
                }
                // Makes the lambda's type () -> Unit whatever goBack returns.
                Unit
            }
        }

        TopBar(
            isMain = false,
            title = {
                Text(text = stringResource(id = R.string.sub_window_setting))
            },
            showSearch = false,
            onBack = onBack
        )
        SettingPane(SubWindowModel)
    }
}
