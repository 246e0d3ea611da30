/*
 * Draws a clickable tab as a column: the title, a 6 dp gap and a 32 x 3 dp rounded bar. Selection
 * changes only colours and font weight, never layout. The bar is always present and only
 * transparent when unselected, so every tab keeps the same height and the title does not jump when
 * the selection moves.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** One tab of a tab row: its title, theme-coloured and underlined when [selected]. */
@Composable
fun SingleTabItem(text: String, selected: Boolean, onClick: () -> Unit) {
    Column(
        Modifier.clickable(onClick = onClick).padding(horizontal = 10.dp, vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text,
            color = if (selected) WidgetTheme else WidgetTextGray,
            fontSize = 18.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
        )
        Spacer(Modifier.height(6.dp))
        // The bar colour follows selected; a transparent bar still takes up its space.
        Box(Modifier.size(32.dp, 3.dp).background(if (selected) WidgetTheme else Color.Transparent, RoundedCornerShape(2.dp)))
    }
}
