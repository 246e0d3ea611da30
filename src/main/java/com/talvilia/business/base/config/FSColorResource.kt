/*
 * Top-level Compose color values, each written as 0xAARRGGBB hex where the first byte is alpha.
 */
package com.talvilia.business.base.config

import androidx.compose.ui.graphics.Color

val MainBackgroundColor = Color(0xFFEDF3F6)
val MainThemeColor = Color(0xFF20AEE5)
/**
 * Same RGB as MainThemeColor but with alpha 0x1A (26/255), about 10% opacity.
 */
val SecondThemeColor = Color(0x1A20AEE5)
val MainTextColor = Color(0xFF333333)
val SecondTextColor = Color(0xFF999999)
val GreyTextColor = Color(0xFF999999)
val LineColor = Color(0xFFEEEEEE)
val GreenColor = Color(0xFF28B85A)

val DarkRedColor = Color(0xFFE64A4C)
val GoldColor = Color(0xFFE4B576)
val ClaymanColor = Color(0xFFE7AA59)

val YellowColor = Color(0xFFFFC400)
