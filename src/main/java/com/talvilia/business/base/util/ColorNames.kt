/*
 * Exposes the colour constants declared on Color's companion in three call styles: extension
 * properties on the companion, get-prefixed functions on it, and top-level properties. Each one is
 * only a getter that reads the declared constant on every access, so nothing is cached. The
 * JvmName annotations exist because an extension property and a same-named get function on the
 * same receiver would compile to identical static methods.
 */
package com.talvilia.business.base.util

import androidx.compose.ui.graphics.Color

/*
 * The lower-case names most callers use for the colours of Colors.kt (Color.textBlack,
 * Color.getTextBlack(), bare textBlack). The JvmName annotations keep them apart from the declared
 * getters of the same JVM name.
 */
@get:JvmName("textBlackValue") val Color.Companion.textBlack get() = TextBlack
/**
 * Each getter returns the declared companion value again on every read, so a change to that
 * declaration shows up everywhere.
 */
@get:JvmName("textLightGrayValue") val Color.Companion.textLightGray get() = TextLightGray
@get:JvmName("textDarkGrayValue") val Color.Companion.textDarkGray get() = TextDarkGray
@get:JvmName("textRedValue") val Color.Companion.textRed get() = TextRed
@get:JvmName("themeValue") val Color.Companion.theme get() = Theme
@get:JvmName("theme10Value") val Color.Companion.theme10 get() = Theme10
@get:JvmName("theme20Value") val Color.Companion.theme20 get() = Theme20
@get:JvmName("pageBackgroundValue") val Color.Companion.pageBackground get() = PageBackground
@get:JvmName("black5Value") val Color.Companion.black5 get() = Black5
@get:JvmName("black10Value") val Color.Companion.black10 get() = Black10
@get:JvmName("black20Value") val Color.Companion.black20 get() = Black20
@get:JvmName("black30Value") val Color.Companion.black30 get() = Black30
@get:JvmName("black50Value") val Color.Companion.black50 get() = Black50
@get:JvmName("white10Value") val Color.Companion.white10 get() = White10
@get:JvmName("white70Value") val Color.Companion.white70 get() = White70

/**
 * Without its JvmName, this function and the getter of the textBlack extension property would both
 * compile to a static getTextBlack taking the companion, which is a JVM signature clash.
 */
@JvmName("textBlackOf") fun Color.Companion.getTextBlack() = TextBlack
@JvmName("textLightGrayOf") fun Color.Companion.getTextLightGray() = TextLightGray
@JvmName("themeOf") fun Color.Companion.getTheme() = Theme
@JvmName("theme10Of") fun Color.Companion.getTheme10() = Theme10
@JvmName("ahexFF20AEE5Of") fun Color.Companion.getAHEX_FF20AEE5() = AHEX_FF20AEE5

/**
 * These getters have no receiver, so their JVM methods take no argument and do not clash with the
 * companion extensions.
 */
val textBlack get() = Color.TextBlack
val textDarkGray get() = Color.TextDarkGray
val theme get() = Color.Theme
val black50 get() = Color.Black50
