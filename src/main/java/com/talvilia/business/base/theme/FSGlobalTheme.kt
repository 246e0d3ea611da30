/*
 * Wraps content in a light Material theme built from the program's colour constants. Material
 * components inside then default to the main theme colour, background, text and error colours.
 */
package com.talvilia.business.base.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import com.talvilia.business.base.config.DarkRedColor
import com.talvilia.business.base.config.MainBackgroundColor
import com.talvilia.business.base.config.MainTextColor
import com.talvilia.business.base.config.MainThemeColor

/** The program's colours as a Material theme, for windows that do not sit under the main one. */
@Composable
fun FSGlobalTheme(content: @Composable () -> Unit) {
    // Slots not listed here, such as surface, secondary and onPrimary, keep the defaults of
    // lightColors.
    MaterialTheme(
        colors = lightColors(
            primary = MainThemeColor,
            background = MainBackgroundColor,
            onBackground = MainTextColor,
            onSurface = MainTextColor,
            error = DarkRedColor,
        ),
        content = content,
    )
}
