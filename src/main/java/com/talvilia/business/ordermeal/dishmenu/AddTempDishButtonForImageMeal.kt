/*
 * Draws a tappable tile: a white, rounded, slightly raised card with a blue add-circle icon above
 * a bold label, calling the supplied onClick when pressed. An outer Box paints the main background
 * colour. The Card sits inset inside it, and a clickable Column fills the card and centres its
 * content.
 */
package com.talvilia.business.ordermeal.dishmenu

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_add_circle_blue

import org.jetbrains.compose.resources.painterResource

/**
 * Holds no state of its own; its only input is onClick, which runs on each tap.
 */
@Composable
fun AddTempDishButtonForImageMeal(onClick: () -> Unit) {
    // The Box spans the full width but takes only the height its content needs, so the tile's
    // height comes from the spacers and the aspect-ratio column.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(color = mainBackgroundColor),
        contentAlignment = Alignment.TopStart,

        ) {
        // The 7 dp top and end padding leaves a band of the Box background visible above the card
        // and along its end side.
        Card(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 7.dp, end = 7.dp),
            elevation = 2.dp,
        ) {
            // Clipping comes before clickable so the press ripple stays inside the 7 dp rounded
            // corners; the white background uses the same shape.
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(7.dp))
                    .clickable { onClick() }
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(7.dp),
                    )
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // This spacer and the matching one below add 42 dp in total to the card's height,
                // around the centred block.
                Spacer(Modifier.height(21.dp))
                // Height is the width divided by 1.83; for example, a 183 dp wide card gives a 100
                // dp tall area holding the icon, gap and label.
                Column(
                    modifier = Modifier.fillMaxWidth().aspectRatio(1.83f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The icon has its own clickable, so a tap on it is handled there; both paths
                    // call the same onClick.
                    Image(
                        painter = painterResource(Res.drawable.ic_add_circle_blue),
                        contentDescription = "",
                        modifier =
                            Modifier.size(
                                    40.dp,
                                )
                                .clickable {
                                    onClick()
                                },
                    )
                    Spacer(Modifier.height(10.dp))
                    Text(text = "添加临时菜", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.height(21.dp))
            }
        }

    }
}
