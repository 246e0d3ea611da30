/*
 * Defines a shared palette as extension properties on Color's companion, so callers can write
 * Color.Black50 or Color.Theme like built-in colors. Each getter builds a new Color on every read.
 * Black, white and theme tints keep their base RGB and replace only the alpha. The other colors
 * are fixed, given as 0–255 channel triples or as ARGB hex literals.
 */
package com.talvilia.business.base.util

import androidx.compose.ui.graphics.Color

/**
 * The number in the name is the opacity percent: Black5 keeps black's RGB and sets alpha to 0.05,
 * so it lets 95% of what lies beneath show through.
 */
val Color.Companion.Black5 get() = Color.Black.copy(alpha = 0.05f)
val Color.Companion.Black10 get() = Color.Black.copy(alpha = 0.1f)
val Color.Companion.Black15 get() = Color.Black.copy(alpha = 0.15f)
val Color.Companion.Black20 get() = Color.Black.copy(alpha = 0.2f)
val Color.Companion.Black30 get() = Color.Black.copy(alpha = 0.3f)
val Color.Companion.Black40 get() = Color.Black.copy(alpha = 0.4f)
val Color.Companion.Black50 get() = Color.Black.copy(alpha = 0.5f)
val Color.Companion.Black60 get() = Color.Black.copy(alpha = 0.6f)
val Color.Companion.Black70 get() = Color.Black.copy(alpha = 0.7f)
val Color.Companion.Black80 get() = Color.Black.copy(alpha = 0.8f)
val Color.Companion.Black90 get() = Color.Black.copy(alpha = 0.9f)
/**
 * The white tints follow the same rule as the black ones, but start at 10 instead of 5.
 */
val Color.Companion.White10 get() = Color.White.copy(alpha = 0.1f)
val Color.Companion.White20 get() = Color.White.copy(alpha = 0.2f)
val Color.Companion.White30 get() = Color.White.copy(alpha = 0.3f)
val Color.Companion.White40 get() = Color.White.copy(alpha = 0.4f)
val Color.Companion.White50 get() = Color.White.copy(alpha = 0.5f)
val Color.Companion.White60 get() = Color.White.copy(alpha = 0.6f)
val Color.Companion.White70 get() = Color.White.copy(alpha = 0.7f)
val Color.Companion.White80 get() = Color.White.copy(alpha = 0.8f)
val Color.Companion.White90 get() = Color.White.copy(alpha = 0.9f)
/**
 * The three-int constructor takes 0–255 red, green and blue at full opacity. 32, 174 and 229 are
 * hex 20, AE and E5, the same color as AHEX_FF20AEE5.
 */
val Color.Companion.Theme get() = Color(32, 174, 229)
/**
 * Reads Theme through its getter, so a change to Theme carries into both tints. The alpha here is
 * 0.08, and 0.2 for Theme20.
 */
val Color.Companion.Theme10 get() = Theme.copy(alpha = 0.08f)
val Color.Companion.Theme20 get() = Theme.copy(alpha = 0.2f)
val Color.Companion.PageBackground get() = Color(237, 243, 246)
val Color.Companion.TextBlack get() = Color(51, 51, 51)
val Color.Companion.TextLightGray get() = Color(153, 153, 153)
/**
 * A hex literal is read as ARGB with alpha in the top byte: 0xFF666666 is opaque with every
 * channel 0x66 (102). It equals AHEX_FF666666.
 */
val Color.Companion.TextDarkGray get() = Color(0xFF666666)
val Color.Companion.TextWhite get() = Color.White
val Color.Companion.TextRed get() = Color(0xFFE64A4C)
/**
 * Each name spells the ARGB literal it holds. Here alpha 0x1A is 26 of 255, about 10%, over the
 * Theme RGB.
 */
val Color.Companion.AHEX_1A20AEE5: Color get() = Color(0x1A20AEE5)
val Color.Companion.AHEX_FFCCCCCC: Color get() = Color(0xFFCCCCCC)
val Color.Companion.AHEX_FF20AEE5: Color get() = Color(0xFF20AEE5)
val Color.Companion.AHEX_FFFA9250: Color get() = Color(0xFFFA9250)
val Color.Companion.AHEX_FF20C9E5: Color get() = Color(0xFF20C9E5)
val Color.Companion.AHEX_FFF6F6F6: Color get() = Color(0xFFF6F6F6)
val Color.Companion.AHEX_FFEEEEEE: Color get() = Color(0xFFEEEEEE)
val Color.Companion.AHEX_FF1B8DFF: Color get() = Color(0xFF1B8DFF)
val Color.Companion.AHEX_FF222222: Color get() = Color(0xFF222222)
val Color.Companion.AHEX_FFA3A6AD: Color get() = Color(0xFFA3A6AD)
val Color.Companion.AHEX_FFDEDEDE: Color get() = Color(0xFFDEDEDE)
val Color.Companion.AHEX_FFF93838: Color get() = Color(0xFFF93838)
/**
 * The same 0x1A alpha applied to the red of AHEX_FFF93838.
 */
val Color.Companion.AHEX_1AF93838: Color get() = Color(0x1AF93838)
val Color.Companion.AHEX_FFFA2D2D: Color get() = Color(0xFFFA2D2D)
val Color.Companion.AHEX_FFFAFAFA: Color get() = Color(0xFFFAFAFA)
val Color.Companion.AHEX_FF28B85A: Color get() = Color(0xFF28B85A)
val Color.Companion.AHEX_FFE7AA59: Color get() = Color(0xFFE7AA59)
val Color.Companion.AHEX_FFF04935: Color get() = Color(0xFFF04935)
val Color.Companion.AHEX_FFFFC400: Color get() = Color(0xFFFFC400)
val Color.Companion.AHEX_FF0E000E: Color get() = Color(0xFF0E000E)
val Color.Companion.AHEX_FF247CE5: Color get() = Color(0xFF247CE5)
val Color.Companion.AHEX_FF0CAFEE: Color get() = Color(0xFF0CAFEE)
val Color.Companion.AHEX_FF999999: Color get() = Color(0xFF999999)
val Color.Companion.AHEX_FF666666: Color get() = Color(0xFF666666)
val Color.Companion.AHEX_FF72818D: Color get() = Color(0xFF72818D)
val Color.Companion.AHEX_FFFF8E12: Color get() = Color(0xFFFF8E12)
val Color.Companion.AHEX_FF7A7A7A: Color get() = Color(0xFF7A7A7A)
val Color.Companion.AHEX_FF252525: Color get() = Color(0xFF252525)
val Color.Companion.AHEX_FF444444: Color get() = Color(0xFF444444)
val Color.Companion.AHEX_FF1BBB4E: Color get() = Color(0xFF1BBB4E)
/**
 * 0x33 is 51, so this matches TextBlack, and AHEX_FF999999 matches TextLightGray in the same way.
 */
val Color.Companion.AHEX_FF333333: Color get() = Color(0xFF333333)
/**
 * Alpha 0x4D is 77 of 255, about 30%, over black.
 */
val Color.Companion.AHEX_4D000000: Color get() = Color(0x4D000000)
val Color.Companion.AHEX_FFFBFDFE: Color get() = Color(0xFFFBFDFE)
