/*
 * Defines a reusable composable header for a lazy list: one bold, centered text label inside a
 * full-width, 40dp-tall box with a 1dp border whose top two corners are rounded, colored from the
 * shared theme values.
 */
package unnamed

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor

/**
 * Typed as a LazyItemScope extension lambda, so it can only run where that receiver is supplied,
 * such as an item block. The border comes before fillMaxWidth and height in the chain, so it is
 * drawn around the final 40dp full-width box.
 */
internal val weighDishHeader: @Composable LazyItemScope.() -> Unit =
    {
        Text(
            text = "称重菜",
            modifier =
                Modifier
                    .border(
                        1.dp,
                        mainBackgroundColor,
                        RoundedCornerShape(topStart = 7.dp, topEnd = 7.dp),
                    ).fillMaxWidth()
                    .height(40.dp),
            color = mainTextColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = 30.sp,
        )
    }
