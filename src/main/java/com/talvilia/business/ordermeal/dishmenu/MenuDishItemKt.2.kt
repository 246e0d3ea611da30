package com.talvilia.business.ordermeal.dishmenu

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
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
import org.jetbrains.compose.resources.painterResource
import com.talvilia.business.base.config.getMainBackgroundColor
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_add_circle_blue

// Card-style button that shows an add icon and a "temporary dish" label and runs onClick when tapped.
@Composable
fun AddTempDishButton(
    isLargeDishCard: Boolean = false,
    onClick: () -> Unit,
) {
    // Height is fixed by card size: 156dp for the large dish card, 122dp otherwise, so this button
    // lines up with dish cards of the same size in the grid.
    Box(
        modifier = Modifier
            .height(if (isLargeDishCard) 156.dp else 122.dp)
            .background(getMainBackgroundColor())
    ) {
        // The top and end padding of 7dp leave a strip of the main background showing around the
        // card, so the elevation shadow is not cut off by the Box.
        Card(
            modifier = Modifier.padding(top = 7.dp, end = 7.dp),
            elevation = 2.dp
        ) {
            // Clip comes before clickable so the touch ripple stays inside the 7dp rounded
            // corners. Padding comes after background so the white fill covers the whole card.
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(7.dp))
                    .clickable {
                        onClick()
                    }
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(7.dp),
                    )
                    .fillMaxSize()
                    .padding(PaddingValues(start = 13.dp, end = 13.dp, top = 13.dp, bottom = 10.dp)),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The icon has its own clickable, so a tap on the icon consumes the event and the
                // Column handler does not run. Both paths call onClick, so either tap runs it
                // once.
                Image(
                    painter = painterResource(Res.drawable.ic_add_circle_blue),
                    contentDescription = "",
                    modifier = Modifier
                        .size(if (isLargeDishCard) 60.dp else 40.dp)
                        .clickable {
                            onClick()
                        },
                )
                Spacer(
                    Modifier
                        .height(10.dp)
                )
                Text(
                    text = "添加临时菜",
                    fontSize = if (isLargeDishCard) 20.sp else 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }

}
