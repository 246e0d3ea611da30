/*
 * Shows a modal dialog where the user picks how many rows of dish categories to display, from one
 * to five. The starting count comes from the dish list view model reached through
 * LocalOrderMealViewModel. A dropdown stores the pick in a local variable. The confirm button
 * passes that number to UserManager.saveDishShowRow and then calls onDismiss. Cancel, outside
 * dismissal and the dismiss lambda handed to DialogTitleView all close the dialog without saving.
 */
package com.talvilia.business.ordermeal.dialog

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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.lineColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import com.talvilia.views.dropmenu.GlobalDropDownMenu

@Composable
fun DishTypeRowsCountModifyDialog(onDismiss: () -> Unit) {

    // Requires the dialog to be composed under a provider of LocalOrderMealViewModel, since the
    // initial count and the dropdown label both read from its dishListVM.
    val dishMenuVM = LocalOrderMealViewModel.current.dishListVM
    // Remembered so the list is built once per dialog instance. The entry at position i stands for
    // i + 1 rows, which the + 1 in the dropdown callback relies on.
    val menuTypeRowsChoice = remember {
        arrayListOf("展示1行","展示2行","展示3行","展示4行","展示5行")
    }
    // Plain captured variable; only read when the confirm button is clicked
    var currentSelectCount = remember { dishMenuVM.viewUiState.menuTypeRowCount }
    // Wrapping onDismiss in a lambda remembered with onDismiss as its key gives onDismissRequest,
    // the title and the cancel button one shared instance. It is rebuilt only when the caller
    // passes a different callback.
    val dismiss = remember(onDismiss){{ onDismiss() }}
    // usePlatformDefaultWidth = false lets the fixed 480dp width of the Column below apply instead
    // of the platform's default dialog width.
    Dialog(
        onDismissRequest = dismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        ),
    ) {
        Column(
            modifier = Modifier.width(480.dp).wrapContentHeight()
                .background(Color.White, RoundedCornerShape(10.dp)).padding(20.dp)
        ) {

            DialogTitleView("菜品分类展示设置", dismiss)

            Spacer(modifier = Modifier.height(20.dp))

            Row(
                modifier = Modifier.fillMaxWidth()
                    .border(1.dp, lineColor, RoundedCornerShape(10.dp))
                    .padding(horizontal = 10.dp, vertical = 15.dp), verticalAlignment = Alignment.CenterVertically
            ) {

                Text(
                    text = "展示行数", color = mainTextColor,
                    modifier = Modifier.padding(horizontal = 10.dp)
                )

                Spacer(modifier = Modifier.weight(1f))

                // The label is built from the view model's count, not from currentSelectCount. For
                // example, a stored count of 3 shows the same text as the third choice.
                GlobalDropDownMenu(
                    menuTypeRowsChoice,
                    "展示${dishMenuVM.viewUiState.menuTypeRowCount}行",
                    30.dp,
                    Modifier.padding(12.dp)
                ) {
                    // The callback value plus one is the row count. A value of 2 gives 3 rows,
                    // matching the third label.
                    currentSelectCount = it + 1
                }
            }
            Spacer(modifier = Modifier.height(20.dp))


            // The start argument is named and the next three are positional, so they fill top, end
            // and bottom: 20dp each, with 60dp at the bottom.
            Box(
                modifier = Modifier.fillMaxWidth()
                    .wrapContentHeight()
                    .background(mainThemeColor.copy(.1f), RoundedCornerShape(6.dp))
                    .padding(start = 20.dp, 20.dp, 20.dp, 60.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                Box(
                    modifier = Modifier
                        .size(19.dp)
                        .background(mainThemeColor, RoundedCornerShape(10.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    Text(text = "!", color = Color.White, fontSize = 18.sp, lineHeight = 19.sp)
                }

                // The icon and this text share the parent's CenterStart alignment. The 28dp offset
                // moves the text past the 19dp icon so the two do not overlap.
                Text(
                    text = "实际展示行数以后台配置的菜品分类数量为准",
                    modifier = Modifier.offset(x = 28.dp),
                    color = mainThemeColor,
                    fontSize = 15.sp,
                    lineHeight = 21.sp
                )
            }

            Spacer(modifier = Modifier.height(20.dp))
            Divider(modifier = Modifier.fillMaxWidth().height(1.dp))
            Spacer(modifier = Modifier.height(20.dp))



            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // This weighted spacer takes the free width, pushing both buttons to the end of
                // the row.
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = "取消",
                    modifier = Modifier.wrapContentSize()
                        .background(Color.White, RoundedCornerShape(10.dp))
                        .border(1.dp, lineColor, RoundedCornerShape(10.dp))
                        .clickable(onClick = dismiss)
                        .padding(horizontal = 30.dp, vertical = 15.dp),
                )

                Spacer(modifier = Modifier.width(20.dp))

                Text(
                    text = "确定",
                    modifier = Modifier.wrapContentSize()
                        .background(mainThemeColor, RoundedCornerShape(10.dp))
                        .clickable {
                            // Saves the count before closing. Nothing in this dialog writes the
                            // new value back into viewUiState.
                            UserManager.saveDishShowRow(currentSelectCount)
                            onDismiss()
                        }
                        .padding(horizontal = 30.dp, vertical = 15.dp),
                    color = Color.White
                )
            }
        }
    }
}
