/*
 * Holds one prebuilt composable lambda that draws a white card with 10dp rounded corners for the
 * online customer service dialog. The card is a centred column: a header row, the QR code image,
 * then a grey hint line. Its only interaction is the close icon, which writes false to
 * showCustomerDialog, a flag declared outside this object.
 */
package com.talvilia.business.base.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.util.AHEX_FF333333
import com.talvilia.business.base.util.AHEX_FF999999

@Suppress("unused")
object ComposableSingletonsTopBar14 {
    // Content of the online customer service dialog: title with close button, QR code and hint
    val customerServiceDialogContent: @Composable () -> Unit =
        {
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .width(IntrinsicSize.Min)
                    .background(Color.White, RoundedCornerShape(10.dp))
                    .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 10.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The Column sizes itself to the smallest intrinsic width its children allow, and
                // this row fills that width. The QR row needs 60 + 200 + 60 = 320dp, and the card
                // adds 20dp of padding on each side.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the title all the width the icon does not use, which pushes
                    // the close icon to the right edge.
                    Text(
                        "在线客服", modifier = Modifier.weight(1f), color = Color.AHEX_FF333333, fontSize = 17.sp
                    )
                    // The clickable sits on the 20dp image itself, so the tap target is only that
                    // square.
                    Image(
                        painter = painterResource(resourcePath = "image/topbar/common_close.png"),
                        contentDescription = "close",
                        modifier = Modifier
                            .size(20.dp)
                            .clickable { showCustomerDialog = false }
                    )
                }
                Spacer(modifier = Modifier.height(20.dp))
                // The 60dp horizontal padding on each side widens this row beyond the image, and
                // that widening sets the card width rather than the title.
                Row(
                    modifier = Modifier.padding(horizontal = 60.dp, vertical = 0.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Image(
                        painter = painterResource(resourcePath = "image/topbar/online_customer_qrcode.png"),
                        contentDescription = "qrcode_download",
                        modifier = Modifier.size(200.dp)
                    )
                }
                Spacer(modifier = Modifier.height(12.dp))
                // The hint has no width modifier, so it is laid out within the column width set
                // above.
                Text(
                    "在线客服，微信扫码咨询", color = Color.AHEX_FF999999, fontSize = 15.sp
                )
            }

        }
}
