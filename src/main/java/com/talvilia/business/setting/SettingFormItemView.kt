/*
 * Holds constants shared by the settings list and the view for one entry. A click hands the
 * entry's route to DetailHandle, so an entry with an empty route opens nothing.
 */
package com.talvilia.business.setting

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Sizes, colours and texts of the settings list. */
object FSDims {
    val Dp0 = 0.dp
    val Dp10 = 10.dp
}

val FSColorPrimary = Color(0xFF20AEE5)

object FSText {
    const val Unspecified = ""
}

object FSTextSize {
    val SP16 = 16.sp
}

internal object ComposableSingletons_SettingPageKt {
    /**
     * Held as a single lambda value, so every caller reuses the same title composable.
     */
    val settingTitle: @Composable () -> Unit = { Text("设置") }
}

/** One settings entry; a tap opens its page. */
@Composable
fun SettingFormItemView(setting: SettingDetail) {
    // The route comes from the item that DetailItem passes to click.
    DetailItem(item = setting, click = { DetailHandle(it.routerUrls) })
}
