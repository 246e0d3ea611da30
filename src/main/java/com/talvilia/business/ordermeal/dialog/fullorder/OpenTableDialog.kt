package com.talvilia.business.ordermeal.dialog.fullorder

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_order_meal_close
import org.jetbrains.compose.resources.painterResource
import unnamed.ConfirmButton

// Shown when the entered phone or card number matches no member; both buttons also close the dialog.
@Composable
fun MemberNotFindTipDialog(
    show: Boolean,
    onReInput: () -> Unit,
    addNewMember: () -> Unit,
    onDismiss: () -> Unit
) {
    // The caller owns show, and nothing here clears it. onDismiss must set show to false, or the
    // dialog stays on screen.
    if (show) {
        // A back press or an outside tap reaches onDismiss directly and fires neither action
        // callback.
        Dialog(
            onDismissRequest = onDismiss
        ) {
            Column(
                modifier = Modifier
                    .width(500.dp)
                    .height(300.dp)
                    .background(Color.White, RoundedCornerShape(10.dp))
                    .padding(20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // With weighted children the row fills the available width, so this spacer
                    // takes the leftover space and pushes the close icon to the right edge.
                    Spacer(modifier = Modifier.weight(1f))

                    Image(
                        painter = painterResource(Res.drawable.ic_order_meal_close),
                        contentDescription = "",
                        modifier = Modifier.size(25.dp).clickable {
                            // The close icon only dismisses; it calls neither onReInput nor
                            // addNewMember.
                            onDismiss()
                        }
                    )
                }

                // 内容区
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    // This column is centred in the weighted Box. The Box gets the height left
                    // after padding, the header and the buttons: 300 − 40 − 25 − 55 = 180 dp.
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            text = "该手机号/卡号不存在",
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        Spacer(modifier = Modifier.height(10.dp))
                        Text(
                            text = "您可以新增会员或返回重新输入手机号/卡号",
                            color = secondTextColor,
                            fontSize = 14.sp,
                        )
                    }
                }

                // The spacers take a fixed 80 dp, and the two weighted buttons split the rest
                // evenly. The row is 500 − 2×20 − 2×10 = 440 dp wide, so each button gets (440 −
                // 80) / 2 = 180 dp.
                Row(
                    modifier = Modifier
                        .padding(horizontal = 10.dp, vertical = 0.dp)
                        .fillMaxWidth()
                        .height(55.dp),
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.Top,
                ) {
                    Spacer(modifier = Modifier.width(20.dp))
                    ConfirmButton(
                        text = "重新输入",
                        textColor = mainTextColor,
                        modifier = Modifier.fillMaxWidth()
                            .weight(1f)
                            .height(55.dp)
                            .border(1.dp,mainBackgroundColor, RoundedCornerShape(7.dp)),
                        fontSize = 14.sp,
                        backgroundColor = Color.White,
                        cornerRadius = 5.dp,
                        onClick = {
                            onReInput()
                            onDismiss()
                        },
                    )
                    Spacer(modifier = Modifier.width(40.dp))

                    ConfirmButton(
                        text = "新增会员",
                        fontSize = 14.sp,
                        modifier = Modifier.fillMaxWidth()
                            .weight(1f)
                            .height(55.dp),
                        cornerRadius = 5.dp,
                        onClick = {
                            addNewMember()
                            onDismiss()
                        },
                    )
                    Spacer(modifier = Modifier.width(20.dp))
                }
            }
        }
    }
}
