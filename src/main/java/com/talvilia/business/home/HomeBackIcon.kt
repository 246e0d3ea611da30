/*
 * Draws a rounded back-arrow icon in white on a circle filled with the main theme color, sized to
 * fill whatever space its caller gives it.
 */
package com.talvilia.business.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.talvilia.business.base.config.mainThemeColor

/**
 * Calling the object like a function renders the icon, so composable code writes HomeBackIcon().
 */
internal object HomeBackIcon {

    @Composable
    operator fun invoke() = Icon(
        Icons.Rounded.ArrowBack,
        "previous page",
        Modifier
            .fillMaxSize()
            .background(mainThemeColor, CircleShape),
        Color.White
    )
}
