package com.talvilia.business.table.dialog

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import com.talvilia.table.generated.resources.Res
import com.talvilia.table.generated.resources.ic_table_close
import com.talvilia.table.generated.resources.ic_table_select
import com.talvilia.table.generated.resources.ic_table_unSelect
import org.jetbrains.compose.resources.painterResource
import unnamed.ConfirmButton

// Member search dialog: a header with the match count and a close icon, a scrollable
// list of members with a selected index, and the cancel and confirm buttons.

/**
 * 会员列表搜索dialog
 */
@Composable
fun MemberSearchList(
    memberInfoList: ArrayList<MemberInfo>,
    onDismiss: () -> Unit,
    onConfirm: (MemberInfo) -> Unit
) {
    // Tapping outside the dialog or pressing back goes through the same dismiss callback as the
    // close icon and the cancel button.
    Dialog(
        onDismissRequest = { onDismiss.invoke() }
    ) {
        // The outer padding leaves a 10dp margin outside the white rounded card. The inner padding
        // insets the content 20dp within it.
        Column(
            modifier = Modifier
                .padding(10.dp)
                .width(400.dp)
                .height(500.dp)
                .background(Color.White, RoundedCornerShape(10.dp))
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    "已搜到${memberInfoList.size}个会员，请选择"
                )
                // The spacer takes the free width, which pushes the close icon to the right edge.
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    painter = painterResource(Res.drawable.ic_table_close),
                    contentDescription = "",
                    modifier = Modifier
                        .size(25.dp)
                        .clickable {
                            onDismiss.invoke()
                        }
                )
            }
            // Index 0 starts selected, so confirming without a tap picks the first member. The
            // selection survives recomposition but is held by position, not by member.
            var selectedIndex by remember {
                mutableStateOf(0)
            }
            // The weight gives the list only the height left over in the 500dp column, so the
            // header and the button row always stay visible while the rows scroll.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
            ) {
                // Rows are built by index so that a tap can store its position in selectedIndex.
                items(memberInfoList.size) { index ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 5.dp)
                            .background(Color.White, RoundedCornerShape(7.dp))
                            .clickable {
                                selectedIndex = index
                            }
                            .padding(horizontal = 10.dp)
                            .height(50.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            memberInfoList[index].phone,
                            color = mainColor,
                            modifier = Modifier.weight(1f),
                            textAlign = TextAlign.Start
                        )
                        Text(
                            memberInfoList[index].vipName ?: "",
                            modifier = Modifier.weight(1f),
                            textAlign = TextAlign.Center
                        )
                        // A null balance shows as an empty cell. Otherwise trailing zeros are
                        // stripped, so a balance of 12.50 shows as 12.5.
                        Text(
                            memberInfoList[index].rechargeCardAmount.toBigDecimal().movePointLeft(2).stripTrailingZeros().toPlainString(),
                            color = mainColor,
                            modifier = Modifier.weight(1f),
                            textAlign = TextAlign.End
                        )
                        Image(
                            painter = painterResource(
                                if (selectedIndex == index) Res.drawable.ic_table_select else Res.drawable.ic_table_unSelect
                            ),
                            contentDescription = "",
                            modifier = Modifier.size(20.dp)
                        )
                    }
                }
            }
            Row(
                modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .fillMaxWidth()
                    .height(55.dp),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.Top
            ) {
                ConfirmButton(
                    text = "取消",
                    textColor = mainTextColor,
                    fontSize = 14.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .height(55.dp)
                        .border(1.dp, mainBackgroundColor, RoundedCornerShape(7.dp)),
                    backgroundColor = Color.White,
                    cornerRadius = 5.dp
                ) {
                    onDismiss.invoke()
                }

                Spacer(modifier = Modifier.width(20.dp))
                ConfirmButton(
                    text = "确认选择",
                    fontSize = 14.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .height(55.dp),
                    cornerRadius = 5.dp
                ) {
                    // Confirm reads the row at the selected index, so the list needs at least one
                    // member; the caller receives the chosen member before the dismiss callback
                    // runs.
                    onConfirm.invoke(memberInfoList[selectedIndex])
                    onDismiss.invoke()
                }
            }
        }
    }
}
