/*
 * Builds Compose parts for a dish menu: a green tag for a dish attribute, a dark, see-through
 * price strip with a yen sign, an optional struck-through original price and a "起" marker, and a
 * tappable tile for adding a temporary dish. In the tile, the height, icon size and label size all
 * switch on the one isLargeDishCard flag. The large tile is 156 dp tall with a 60 dp icon and 20
 * sp text; the small one is 122 dp, 40 dp and 16 sp. A preview places one MenuDish, built from a
 * name, two prices and a stock count, in a centred box.
 */
package com.talvilia.business.ordermeal.dishmenu

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.greenColor
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.Card
import androidx.compose.ui.draw.clip
import org.jetbrains.compose.resources.painterResource
import com.talvilia.business.base.config.getMainBackgroundColor
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_add_circle_blue
import androidx.compose.foundation.layout.fillMaxWidth
import com.talvilia.business.base.data.model.bean.MenuDish

// Small white-on-green attribute tag shown on a dish image.
@Composable
private fun ImageAttrTag(text: String, fontSize: TextUnit) {
    // Modifier order matters here: the first end padding sits outside the rounded background and
    // leaves a 5 dp gap between neighbouring tags, while the later padding sits inside the green
    // fill. A line height equal to the font size keeps the tag tight.
    Text(text = text, color = Color.White, modifier = Modifier
        .padding(end = 5.dp)
        .background(greenColor, RoundedCornerShape(3.dp))
        .padding(horizontal = 4.dp, vertical = 2.dp), fontSize = fontSize, lineHeight = fontSize)
}

// Price row overlaid on a dish image: price, optional struck-through original price
// and an optional marker for dishes with several sizes.
@Composable
private fun ImagePriceRow(priceText: String, originPriceText: String, multiSizeFlag: Boolean) {
    // The strip has a fixed 30 dp height, and its width follows its text. Only the top-start
    // corner is rounded.
    Row(modifier = Modifier
        .height(30.dp)
        .wrapContentWidth()
        .background(Color.Black.copy(0.6f), RoundedCornerShape(topStart = 3.dp))
        .padding(5.dp, 3.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        Text(text = "¥", color = Color.White, modifier = Modifier.padding(end = 2.dp),
            fontSize = 9.sp, lineHeight = 13.sp)
        Text(text = priceText, color = Color.White, modifier = Modifier.padding(end = 3.dp),
            fontSize = 13.sp, fontWeight = FontWeight.Bold, lineHeight = 13.sp)
        // A blank or whitespace-only original price drops both the struck-through text and its 3
        // dp spacer.
        if (originPriceText.isNotBlank()) {
            Spacer(modifier = Modifier.width(3.dp))
            Text(text = originPriceText, color = Color.White, modifier = Modifier.padding(end = 3.dp),
                fontSize = 9.sp, fontWeight = FontWeight.Bold, textDecoration = TextDecoration.LineThrough,
                lineHeight = 13.sp)
        }
        // When the flag is true, the marker follows every price shown in the strip.
        if (multiSizeFlag) {
            Spacer(modifier = Modifier.width(3.dp))
            Text(text = "起", color = Color.White, fontSize = 10.sp, lineHeight = 13.sp)
        }
    }
}

// Card-style button that shows an add icon and a "temporary dish" label and runs onClick when tapped.
@Composable
fun AddTempDishButton(
    isLargeDishCard: Boolean = false,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .height(if (isLargeDishCard) 156.dp else 122.dp)
            .background(getMainBackgroundColor())
    ) {
        // The 7 dp top and end padding offsets the card inside the Box, so the main background
        // shows along those two edges.
        Card(
            modifier = Modifier.padding(top = 7.dp, end = 7.dp),
            elevation = 2.dp
        ) {
            // The clip comes before clickable, so the touch ripple stays inside the 7 dp rounded
            // corners. fillMaxSize lets the whole card area inside the fixed Box height respond to
            // taps.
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
                // The icon has its own click handler that calls the same onClick. A tap on the
                // icon is taken by this inner handler, so onClick still runs only once per tap.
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

@Composable
fun MenuDishItemPreview() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // Only these four fields are set. The vip price of 10000 is below the regular price of
        // 16900, so the preview shows a dish with a discounted price.
        val dishInfo = MenuDish(
            dishName = "lala",
            price = 16900,
            vipPrice = 10000,
            stockNum = 99,
        )
        MenuDishItem(
            dish = dishInfo,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
