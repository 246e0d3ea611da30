/*
 * Fixed ARGB colours shared by the widget composables; internal keeps them out of other modules.
 */
package unnamed

import androidx.compose.ui.graphics.Color

// The base's colours (FSColorResource.kt / Colors.kt) as plain values for these widgets.
internal val WidgetTheme = Color(0xFF20AEE5)
internal val WidgetTextBlack = Color(0xFF333333)
internal val WidgetTextGray = Color(0xFF999999)
internal val WidgetLine = Color(0xFFCCCCCC)
internal val WidgetDisabled = Color(0xFFDDDDDD)
