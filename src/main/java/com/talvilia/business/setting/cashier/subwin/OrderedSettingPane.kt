/*
 * Builds the in-order settings section: a display-type menu, switches for unit price and member
 * number, and, for one display type, carousel style, interval and image upload controls. Every
 * control reads its current value from viewModel.viewUiState. The member-number switch and the
 * image add and delete actions write new copies of that state straight back. Display type, screen
 * mode, interval, unit price and picked file instead go out through the callbacks and show up only
 * once the caller updates the state. The local remembered values for display type and screen mode
 * let the visible sections change right after a pick.
 */
package com.talvilia.business.setting.cashier.subwin

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.setting.cashier.SubWindowSettingModel
import com.talvilia.business.setting.cashier.SubWindowSettingUiState
import com.talvilia.business.setting.cashier.subwin.views.AdvCarouseTimeMenu
import com.talvilia.business.setting.cashier.subwin.views.ImageUploadComponent

import unnamed.CustomSwitch

/**
 * Emits its children straight into the caller's layout with no container of its own, so the
 * caller's Column or similar stacks them. Every callback defaults to a no-op, and only viewModel
 * is required.
 */
@Composable
fun OrderedSettingPane(
	onShowTypeChange: (type: Int) -> Unit = {},
	onScreenModeTypeChange: (name: String) -> Unit = {},
	onIntervalChange: (interval: Int) -> Unit = {},
	onSelectFile: (filePath: String) -> Unit = {},
	onUnitPriceShowStateChange: (isChecked: Boolean) -> Unit = {},
	viewModel: SubWindowSettingModel
) {
	Spacer(
		modifier = Modifier
			.height(16.dp)
			.fillMaxWidth()
	)
	Text(
		text = "点餐时设置",
		color = mainTextColor,
		fontSize = 14.sp, fontWeight = FontWeight.Bold
	)
	// Follows the state's orderedShowType, including the saved one once it is loaded, and the
	// choices made in this session for the mode-1 early return and the mode-2 carousel section.
	val showCarouselState = remember(viewModel.viewUiState.orderedShowType) {
		mutableStateOf(viewModel.viewUiState.orderedShowType)
	}
	// Maps the stored type to the label ShowTypeMenu shows. For example, 3 gives the fourth
	// option. Any value outside 0..3 shows the first label, but showCarouselState keeps the raw
	// value, so a value of 5 shows the switches but not the carousel section.
	val showTypeValue = when (viewModel.viewUiState.orderedShowType) {
		0 -> "点餐内容"
		1 -> "轮播广告图"
		2 -> "点餐内容+轮播广告图"
		3 -> "点餐内容+所点菜品图片"
		else -> {
			"点餐内容"
		}
	}
	// The index is the option's position in ShowTypeMenu's list, which matches the numbers above.
	// Picking the third option passes 2, which reveals the carousel section from local state
	// before the callback feeds anything back.
	ShowTypeMenu(showTypeValue) { title, index ->
		showCarouselState.value = index
		onShowTypeChange(showCarouselState.value)
	}
	if (showCarouselState.value == 1) {
		Text(
			text = "与未点餐时轮播内容展示相同",
			color = secondTextColor,
			fontSize = 10.sp
		)
		// Returning here stops emission, so in mode 1 neither the description nor the two switches
		// below are shown.
		return
	}
	Text(
		text = "点餐内容包含菜品名称、数量、总价、应付等",
		color = secondTextColor,
		fontSize = 10.sp
	)
	val showUnitPrice = viewModel.viewUiState.isShowUnitPrice
	Row(
		modifier = Modifier
			.fillMaxWidth()
			.height(40.dp),
		horizontalArrangement = Arrangement.SpaceBetween,
		verticalAlignment = Alignment.CenterVertically
	) {
		Text(
			modifier = Modifier.wrapContentSize(),
			text = "展示菜品单价",
			color = mainTextColor,
			fontSize = 12.sp
		)
		// The switch's checked value comes only from the state. It appears to flip only after the
		// caller handles onUnitPriceShowStateChange and updates isShowUnitPrice.
		CustomSwitch(checked = showUnitPrice, onCheckedChange = onUnitPriceShowStateChange)
	}
	val showMemberNumber = viewModel.viewUiState.isShowMemberNumber
	Row(
		modifier = Modifier
			.fillMaxWidth()
			.wrapContentHeight().padding(top = 4.dp, bottom = 4.dp),
		horizontalArrangement = Arrangement.SpaceBetween,
		verticalAlignment = Alignment.CenterVertically
	) {
		Text(
			modifier = Modifier.wrapContentSize(),
			text = "查看会员详情时展示会员手机号/卡号",
			color = mainTextColor,
			fontSize = 12.sp,
			maxLines = 2
		)
		// Unlike the unit-price switch, this one writes a new state copy directly and calls no
		// callback.
		CustomSwitch(checked = showMemberNumber, onCheckedChange = {
			viewModel.viewUiState = viewModel.viewUiState
				.copy(isShowMemberNumber = it)
		})
	}
	if (showCarouselState.value == 2) {
		// This is local to the mode-2 branch and drives the size hint text and the style label. It
		// follows the state's isFullScreenMode, including the saved one once it is loaded, which
		// also chooses the image list below.
		val isFullScreenMode = remember(viewModel.viewUiState.isFullScreenMode) {
			mutableStateOf(viewModel.viewUiState.isFullScreenMode)
		}
		AdvCarouseTypeMenu(isFullScreenMode.value) {
			isFullScreenMode.value = it == "全屏模式"
			onScreenModeTypeChange(it)
		}
		val orderedAdvImageInterval =
			viewModel.viewUiState.orderedAdvImageInterval
		// The interval choice is forwarded unchanged through onIntervalChange and does not touch
		// the state here.
		AdvCarouseTimeMenu(orderedAdvImageInterval, onIntervalChange)
		Text(
			modifier = Modifier
				.wrapContentWidth()
				.height(30.dp),
			text = "轮播图上传",
			color = mainTextColor,
			fontSize = 12.sp
		)
		// Uses the local mode, so the hint switches as soon as a style is picked, even before the
		// state catches up.
		val uploadHint = if (isFullScreenMode.value) {
			"建议图片比例为16:9，大小5MB以内，最多上传10张，图片格式仅支持bmp, jpeg, jpg, png"
		} else {
			"建议图片比例为1:1，大小5MB以内，最多上传10张，图片格式仅支持bmp, jpeg, jpg, png"
		}
		Text(
			modifier = Modifier
				.padding(vertical = 8.dp),
			text = uploadHint,
			color = secondTextColor,
			fontSize = 10.sp
		)
		// Chosen from the state's isFullScreenMode, not the local value, so the image list changes
		// only once the state's mode does.
		val list =
			if (viewModel.viewUiState.isFullScreenMode.not()) {
				viewModel.viewUiState.orderedAdvImageList
			} else {
				viewModel.viewUiState.orderedAdvFullImageList
			}

		// The same pair of handlers serves both lists, picking one through the state's
		// isFullScreenMode each time it is called. That mode can differ from the list passed as
		// images when the local mode has moved ahead.
		ImageUploadComponent(
			images = list,
			onAdd = { filePath ->
				if (viewModel.viewUiState.isFullScreenMode) {
					val imgList =
						viewModel.viewUiState.orderedAdvFullImageList
					// Inserting at index 0 puts the newest image first. If the list is null, the
					// add is skipped and the copy stores null again, while newAdvOrederImage still
					// records the path and onSelectFile still fires.
					imgList?.add(0, filePath)
					viewModel.viewUiState = viewModel.viewUiState
						.copy(newAdvOrederImage = filePath, orderedAdvFullImageList = imgList)
				} else {
					val imgList =
						viewModel.viewUiState.orderedAdvImageList
					imgList?.add(0, filePath)
					viewModel.viewUiState = viewModel.viewUiState
						.copy(newAdvOrederImage = filePath, orderedAdvImageList = imgList)
				}
				onSelectFile(filePath)
			},
			onDelete = { index ->
				if (viewModel.viewUiState.isFullScreenMode) {
					val imgList =
						viewModel.viewUiState.orderedAdvFullImageList
					// removeAt on the standard MutableList throws IndexOutOfBoundsException for an
					// index outside the list. The index is also stored in
					// orderedAdvImageDeleteIndex, so the removed position can be read from the
					// state.
					imgList?.removeAt(index)
					viewModel.viewUiState = viewModel.viewUiState
						.copy(orderedAdvImageDeleteIndex = index, orderedAdvFullImageList = imgList)
				} else {
					val imgList =
						viewModel.viewUiState.orderedAdvImageList
					imgList?.removeAt(index)
					viewModel.viewUiState = viewModel.viewUiState
						.copy(orderedAdvImageDeleteIndex = index, orderedAdvImageList = imgList)
				}
			}
		)
	}
}

@Composable
private fun ShowTypeMenu(showTypeValue: String, onShowTypeChange: (String, Int) -> Unit = { _, _ -> }) {
	// Controls only whether the dropdown is open. The text and the icon button set it to true, and
	// dismissing or picking an item sets it back to false.
	var expanded by remember { mutableStateOf(false) }
	val options = listOf("点餐内容", "轮播广告图", "点餐内容+轮播广告图", "点餐内容+所点菜品图片")
	// Keyed on showTypeValue, so the label follows a later change of it, such as the loaded
	// setting.
	var selected by remember(showTypeValue) { mutableStateOf(showTypeValue) }
	Row(
		modifier = Modifier
			.fillMaxWidth()
			.height(40.dp),
		horizontalArrangement = Arrangement.SpaceBetween,
		verticalAlignment = Alignment.CenterVertically
	) {
		Text(text = "点餐时展示", color = mainTextColor, fontSize = 12.sp)
		Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
			Text(
				text = selected,
				modifier = Modifier.clickable(
					onClick = { expanded = true },
				),
				color = mainTextColor,
				fontSize = 12.sp
			)
			// The icon button has no content, but it still takes a tap and opens the same dropdown
			// as the label.
			IconButton(onClick = { expanded = true }) {
			}
			DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
				// Passes both the option text and its index. OrderedSettingPane uses only the
				// index.
				options.forEachIndexed { index, option ->
					DropdownMenuItem(onClick = {
						selected = option
						expanded = false
						onShowTypeChange(option, index)
					}) {
						Text(text = option)
					}
				}
			}
		}
	}
}

/**
 * Same menu pattern as ShowTypeMenu, with two options. It reports the chosen label text, and the
 * caller treats only the full-screen label as full-screen mode.
 */
@Composable
private fun AdvCarouseTypeMenu(isFullScreenMode: Boolean, onShowModeTypeChange: (String) -> Unit = {}) {
	var expanded by remember { mutableStateOf(false) }
	val options = listOf("半屏模式", "全屏模式")
	// Starts at, and follows, the mode passed in, so the label matches the state's
	// isFullScreenMode.
	var selected by remember(isFullScreenMode) { mutableStateOf(if (isFullScreenMode) "全屏模式" else "半屏模式") }
	Row(
		modifier = Modifier
			.fillMaxWidth()
			.height(40.dp),
		horizontalArrangement = Arrangement.SpaceBetween,
		verticalAlignment = Alignment.CenterVertically
	) {
		Text(text = "轮播图样式", color = mainTextColor, fontSize = 12.sp)
		Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
			Text(
				text = selected,
				modifier = Modifier.clickable(
					onClick = { expanded = true },
				),
				color = mainTextColor,
				fontSize = 12.sp
			)
			IconButton(onClick = { expanded = true }) {
			}
			DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
				options.forEach { option ->
					DropdownMenuItem(onClick = {
						selected = option
						expanded = false
						onShowModeTypeChange(option)
					}) {
						Text(text = option)
					}
				}
			}
		}
	}
}
