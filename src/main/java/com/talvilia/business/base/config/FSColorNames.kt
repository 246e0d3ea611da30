/*
 * Gives the theme colours under several names: properties that read the colour on each access,
 * vals fixed once, and get-functions, one of which takes an alpha.
 */
package com.talvilia.business.base.config

import androidx.compose.ui.graphics.Color

/*
 * The names most callers use for the colours of FSColorResource.kt: lower-case properties and their
 * Java-getter spellings. The JvmName annotations keep them apart from the declared getters.
 */
@get:JvmName("mainBackgroundColorValue") val mainBackgroundColor get() = MainBackgroundColor
/**
 * Without the renames, a property such as mainThemeColor would get a JVM getter named
 * getMainThemeColor, the same signature as the function of that name below, and the two would
 * clash.
 */
@get:JvmName("mainThemeColorValue") val mainThemeColor get() = MainThemeColor
@get:JvmName("secondThemeColorValue") val secondThemeColor get() = SecondThemeColor
@get:JvmName("mainTextColorValue") val mainTextColor get() = MainTextColor
@get:JvmName("secondTextColorValue") val secondTextColor get() = SecondTextColor
@get:JvmName("greyTextColorValue") val greyTextColor get() = GreyTextColor
@get:JvmName("lineColorValue") val lineColor get() = LineColor
@get:JvmName("greenColorValue") val greenColor get() = GreenColor
@get:JvmName("darkRedColorValue") val darkRedColor get() = DarkRedColor
@get:JvmName("goldColorValue") val goldColor get() = GoldColor
@get:JvmName("claymanColorValue") val claymanColor get() = ClaymanColor
@get:JvmName("yellowColorValue") val yellowColor get() = YellowColor

/** The theme blue as a main colour, also with an alpha. */
val mainColor = MainThemeColor
/**
 * These vals copy their colour once, when the file's class is initialised, unlike the get()
 * properties above, which read it on every access.
 */
val mainGrayColor = SecondTextColor
val searchBarColor = LineColor

@JvmName("mainBackgroundColorOf") fun getMainBackgroundColor() = MainBackgroundColor
@JvmName("mainThemeColorOf") fun getMainThemeColor() = MainThemeColor
@JvmName("mainTextColorOf") fun getMainTextColor() = MainTextColor
@JvmName("secondTextColorOf") fun getSecondTextColor() = SecondTextColor
@JvmName("lineColorOf") fun getLineColor() = LineColor
@JvmName("greenColorOf") fun getGreenColor() = GreenColor
@JvmName("darkRedColorOf") fun getDarkRedColor() = DarkRedColor
@JvmName("claymanColorOf") fun getClaymanColor() = ClaymanColor
@JvmName("yellowColorOf") fun getYellowColor() = YellowColor
/**
 * The alpha replaces the colour's own alpha; for example, 0.5f gives the theme colour at half
 * opacity.
 */
@JvmName("mainColorOf") fun getMainColor(alpha: Float = 1f) = MainThemeColor.copy(alpha = alpha)
/**
 * These two names do not clash with any property, so they need no JvmName.
 */
fun getNodesColor() = LineColor
fun getTextBlackColor() = MainTextColor
