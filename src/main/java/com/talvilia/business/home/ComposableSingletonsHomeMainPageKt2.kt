/*
 * Draws the next-page button icon: a white rounded forward arrow on a circle in the main theme
 * colour, filling whatever space its parent gives it.
 */
package com.talvilia.business.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.talvilia.business.base.config.mainThemeColor

@Suppress("ObjectPropertyName", "ObjectPropertyNaming")
internal object ComposableSingletonsHomeMainPageKt2 {
    @Composable
    fun invoke() {
        // The background comes after fillMaxSize in the chain, so the circle covers the icon's
        // full area and the white tint is drawn on top. The content description labels the icon
        // for accessibility services.
        Icon(
            imageVector = Icons.Rounded.ArrowForward,
            contentDescription = "next page",
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = mainThemeColor,
                    shape = CircleShape
                ),
            tint = Color.White
        )
    }
}
