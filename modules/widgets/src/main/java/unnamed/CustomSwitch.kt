/*
 * A fixed-size toggle: a 46×26 dp pill whose 22 dp white knob slides, animated, between the two
 * ends. The caller holds the state and receives the flipped value on each click.
 */
package unnamed

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The settings switch: a theme-coloured track with the knob at the right when [checked]. */
@Composable
fun CustomSwitch(checked: Boolean, onCheckedChange: (Boolean) -> Unit, modifier: Modifier = Modifier) {
    // The 20 dp travel is the track width less 2 dp padding on each side and the knob: 46 − 4 − 22
    // = 20.
    val knobOffset by animateDpAsState(if (checked) 20.dp else 0.dp)
    Box(
        modifier
            .size(46.dp, 26.dp)
            .clip(RoundedCornerShape(13.dp))
            .background(if (checked) WidgetTheme else WidgetDisabled)
            .clickable { onCheckedChange(!checked) }
            .padding(2.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        // offset moves the knob from its start position without changing the layout.
        Box(Modifier.offset(x = knobOffset).size(22.dp).background(Color.White, CircleShape))
    }
}
