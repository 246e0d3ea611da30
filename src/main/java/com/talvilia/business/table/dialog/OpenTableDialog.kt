package com.talvilia.business.table.dialog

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
import com.talvilia.table.generated.resources.Res
import com.talvilia.table.generated.resources.ic_table_close
import org.jetbrains.compose.resources.painterResource
import unnamed.ConfirmButton

@Composable
fun MemberNotFindTipDialog(
    show: Boolean,
    onReInput: () -> Unit,
    addNewMember: () -> Unit,
    onDismiss: () -> Unit
) {
    // Nothing here remembers visibility, so the caller owns it: the dialog shows only while show
    // is true, and onDismiss must clear it for the dialog to close.
    if (show) {
        Dialog(
            onDismissRequest = onDismiss
        ) {
            Column(
                modifier = Modifier
                    .width(500.dp)
                    .height(300.dp)
                    .background(Color.White, RoundedCornerShape(10.dp))
                    .padding(20.dp)
            ) {
                Row {
                    // The weighted spacer pushes the close icon to the right edge.
                    Spacer(modifier = Modifier.weight(1f))
                    //右上角的关闭
                    Image(
                        painter = painterResource(Res.drawable.ic_table_close),
                        contentDescription = "",
                        modifier = Modifier.size(25.dp).clickable {
                            // The close icon only dismisses, calling neither onReInput nor
                            // addNewMember.
                            onDismiss()
                        }
                    )
                }
                // weight(1f) gives the message whatever height of the fixed 300dp is left after
                // the close row and the 55dp button row.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text("该手机号/卡号不存在", fontSize = 20.sp, fontWeight = FontWeight.Bold)
                        Spacer(modifier = Modifier.height(10.dp))
                        Text("您可以新增会员或返回重新输入手机号/卡号", color = secondTextColor, fontSize = 14.sp)
                    }
                }
                // The Row is 500 - 40 - 20 = 440dp wide. After the 20 + 40 + 20 = 80dp of spacers,
                // the two weighted buttons split the remaining 360dp, 180dp each. Nothing is left
                // over for SpaceAround to spread.
                Row(
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .fillMaxWidth()
                        .height(55.dp),
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.Top
                ) {
                    Spacer(Modifier.width(20.dp))

                    //重新输入按钮
                    ConfirmButton(
                        "重新输入",
                        mainTextColor,
                        14.sp,
                        enabled = true,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .height(55.dp)
                            .border(1.dp, mainBackgroundColor, RoundedCornerShape(7.dp)),
                        backgroundColor = Color.White,
                        cornerRadius = 5.dp
                    ) {
                        // The action runs before onDismiss, so the caller sees the choice before
                        // it is told to close the dialog.
                        onReInput()
                        onDismiss()
                    }

                    Spacer(Modifier.width(40.dp))

                    //新增会员按钮
                    ConfirmButton(
                        "新增会员",
                        fontSize = 14.sp,
                        enabled = true,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .height(55.dp),
                        cornerRadius = 5.dp
                    ) {
                        // As with the other button, the dialog is asked to close after the action.
                        addNewMember()
                        onDismiss()
                    }

                    Spacer(Modifier.width(20.dp))
                }
            }
        }

    }
}
