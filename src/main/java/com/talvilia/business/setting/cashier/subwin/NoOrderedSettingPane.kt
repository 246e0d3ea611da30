/*
 * Renders the no-order section of the sub-window settings: bold and plain text labels, a carousel
 * interval menu and an image uploader. Values are read from viewModel.viewUiState. Interval
 * changes only go to onIntervalChange. Image additions and deletions edit the state's advImageList
 * and then replace viewUiState with a copy that records the change.
 */
package com.talvilia.business.setting.cashier.subwin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.getMainTextColor
import com.talvilia.business.base.config.getSecondTextColor
import com.talvilia.business.setting.cashier.SubWindowSettingModel
import com.talvilia.business.setting.cashier.SubWindowSettingUiState
import com.talvilia.business.setting.cashier.subwin.views.AdvCarouseTimeMenu
import com.talvilia.business.setting.cashier.subwin.views.ImageUploadComponent

@Composable
fun NoOrderedSettingPane(
    onIntervalChange: ((Int) -> Unit)? = {},
    onSelectFile: ((String) -> Unit)? = {},
    viewModel: SubWindowSettingModel
) {
    Spacer(modifier = Modifier.height(16.dp).fillMaxWidth())
    Text(
        text = "未点餐时设置",
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        color = getMainTextColor())
    Row(modifier = Modifier.fillMaxWidth().height(40.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "未点餐时展示",
            fontSize = 12.sp,
            color = getMainTextColor())
        Text(
            text = "轮播广告图",
            fontSize = 12.sp,
            color = getMainTextColor())
    }
    // The interval is re-read from the state on every recomposition and handed straight to the
    // menu, with no local copy.
    val advCarousTime = viewModel.viewUiState.advCarsousInterval
    AdvCarouseTimeMenu(advCarousTime) {
        // Both callbacks are nullable; when one is null, the call is just skipped. By default each
        // is a no-op lambda.
        if (onIntervalChange != null) {
            onIntervalChange(it)
        }
    }
    Text(
        text = "轮播图上传",
        fontSize = 12.sp,
        color = getMainTextColor())
    Text(
        text = "建议图片比例为16:9，大小5MB以内，最多上传10张，图片格式仅支持bmp, jpeg, jpg, png",
        fontSize = 10.sp,
        color = getSecondTextColor())


    // If advImageList is null, the ?. calls below skip the add or remove. The copy still runs,
    // though, storing a null list alongside newAdvImage or advImageDeleteIndex.
    val advImageList = viewModel.viewUiState.advImageList
    // Added images are inserted at index 0, so the newest appears first: for [a, b], adding c
    // gives [c, a, b]. onDelete passes its argument to removeAt as a position.
    ImageUploadComponent(
        images = advImageList,
        onAdd = { name ->
            if (onSelectFile != null) {
                // onSelectFile runs before the list is touched, so it sees the state as it was
                // before the addition.
                onSelectFile(name)
            }
            val imgList = viewModel.viewUiState.advImageList
            imgList?.add(0, name)
            // Records the newly added image alongside the updated list
            viewModel.viewUiState = viewModel.viewUiState.copy(newAdvImage = name, advImageList = imgList)
        },
        onDelete = { name ->
            val imgList = viewModel.viewUiState.advImageList
            imgList?.removeAt(name)
            // Records the removed position alongside the updated list
            viewModel.viewUiState = viewModel.viewUiState.copy(advImageDeleteIndex = name, advImageList = imgList)

        }
    )
}
