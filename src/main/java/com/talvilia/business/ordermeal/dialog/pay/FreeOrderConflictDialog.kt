/*
 * Shows a modal confirmation when waiving an order's bill would cancel other promotions, listing
 * each affected promotion and letting the user back out or go ahead. The dialog keeps no state of
 * its own: whether it is visible depends only on the caller's show flag, so every close path calls
 * onDismiss and the caller must then set show to false. Continuing calls onDismiss before
 * onContinueClick, so the caller handles the close before the action.
 */
package com.talvilia.business.ordermeal.dialog.pay

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_order_meal_close
import org.jetbrains.compose.resources.painterResource
import unnamed.ConfirmButton
import java.util.ArrayList

/**
 * Every parameter has a default, so a caller can pass only show, as the preview does. With empty
 * data the list draws no rows, but its surrounding spacers and padding still take up height.
 */
@Composable
fun FreeOrderConflictDialog(
    show: Boolean = false,
    data: ArrayList<String> = arrayListOf(),
    onContinueClick: () -> Unit = {},
    onDismiss: () -> Unit = {}
) {
    // When show is false, nothing is composed and no Dialog window exists.
    if (show) {
        // A back press or a tap outside the dialog only forwards to onDismiss, so the dialog stays
        // open until the caller clears show.
        Dialog(onDismissRequest = { onDismiss() }) {
            // Background comes before padding, so the white rounded fill also covers the padding.
            // Width comes after padding, so it sets the content width: 373dp plus 20dp on each
            // side gives a 413dp card.
            Column(
                Modifier
                    .background(Color.White, RoundedCornerShape(10.dp))
                    .padding(horizontal = 20.dp, vertical = 10.dp)
                    .width(373.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(10.dp))
                // The weighted spacer pushes the close icon to the right edge, whatever the
                // title's length.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(text = "优惠冲突提示", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Spacer(modifier = Modifier.weight(1f))
                    Image(
                        painter = painterResource(Res.drawable.ic_order_meal_close),
                        contentDescription = "",
                        modifier = Modifier
                            .size(20.dp)
                            .clickable {
                                // The close icon behaves exactly like the cancel button.
                                onDismiss()
                            }
                    )
                }
                Spacer(modifier = Modifier.height(53.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(
                        text = "免单后将导致以下活动失效，是否继续？",
                        color = mainThemeColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                Spacer(modifier = Modifier.height(22.dp))
                // Each string in data is shown as given, with 5dp gaps between rows. For example,
                // three promotion names give three rows and two gaps.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 0.dp, vertical = 10.dp),
                    verticalArrangement = Arrangement.spacedBy(5.dp),
                ) {
                    // The index is ignored, so rows are identified only by their position in data.
                    itemsIndexed(data) { _, item ->
                        Text(
                            modifier = Modifier.padding(horizontal = 10.dp),
                            text = item,
                            fontSize = 14.sp
                        )
                    }
                }
                Spacer(modifier = Modifier.height(43.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // This is the cancel action: a white button with a 1dp border in
                    // mainBackgroundColor. Its trailing lambda only dismisses the dialog.
                    ConfirmButton(
                        text = "取消",
                        textColor = mainTextColor,
                        fontSize = 16.sp,
                        modifier = Modifier
                            .size(width = 165.dp, height = 53.dp)
                            .border(
                                width = 1.dp,
                                color = mainBackgroundColor,
                                shape = RoundedCornerShape(7.dp)
                            ),
                        backgroundColor = Color.White,
                        cornerRadius = 7.dp
                    ) {
                        onDismiss()
                    }
                    Spacer(modifier = Modifier.weight(1f))
                    // No text or background color is passed, so this button uses ConfirmButton's
                    // defaults, which sets it apart from the cancel button.
                    ConfirmButton(
                        text = "继续",
                        fontSize = 16.sp,
                        modifier = Modifier
                            .size(width = 165.dp, height = 53.dp),
                        cornerRadius = 7.dp
                    ) {
                        // The dialog is closed first, and only then is the continue action run.
                        onDismiss()
                        onContinueClick()
                    }
                }
            }
        }
    }
}

@Composable
fun FreeOrderConflictDialogPreview() {
    // Only show is passed, so the preview shows an empty promotion list.
    FreeOrderConflictDialog(true)
}
