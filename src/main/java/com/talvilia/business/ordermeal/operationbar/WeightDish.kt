/*
 * Shows two centered popup dialogs for entering the weight of a weighed dish, turns that weight
 * into an integer count and passes it to onConfirm together with the unit multiplier.
 * WeighDishDialog listens to the scale through ScaleManager. Each reading is stored in
 * weightOriginalState, which re-keys the remembered weightShowState, so the reading is parsed,
 * converted from kilograms into the dish unit, optionally accumulated, and then shown. When there
 * is no usable reading, the user types the weight instead. UpdateWeighDishCountDialog does not
 * read the scale: it shows the dish's current count in its unit and takes the new weight from its
 * own digit keypad. Both dialogs use the same unit-to-multiplier table and reject results of
 * 100000 or more.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.delete
import com.talvilia.business.base.util.insert
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import com.talvilia.business.ordermeal.dialog.DialogTitleView
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.elec.scales.ScaleGrand
import com.talvilia.elec.scales.ScaleManager
import com.talvilia.elec.scales.wrapper.AbstractScaleWrapper
import com.talvilia.logging.fsLogger
import com.talvilia.views.keyboard.FourColumnKeyboardView
import com.talvilia.views.toast.ToastManager

import java.math.BigDecimal
import java.text.DecimalFormat

import kotlin.math.roundToInt

import kotlinx.coroutines.delay

import unnamed.ConfirmButton

/**
 * 称重菜操作弹窗
 * @param accumulateWeightBlock 累加弹窗
 */
@Composable
fun WeighDishDialog(
    clickType: Int,
    dish: OrderDishDetail?,
    addDish: MenuDish?,
    dishDetailBean: DishDetailBean?,
    cacheWeightClearBlock: (() -> Unit)? = null,
    accumulateWeightBlock: ((BigDecimal, Int) -> BigDecimal?)? = null,
    onConfirm: (count: Int, multiple: Int) -> Unit,
    onDismiss: () -> Unit
) {
    // The view model is used here only for the popup's horizontal offset.
    val vm = LocalOrderMealViewModel.current
    // Raw string from the scale listener, null until the first reading arrives. Because
    // weightShowState is keyed on this value, every new reading rebuilds the displayed weight.
    val weightOriginalState = remember { mutableStateOf<String?>(null) }
    // Set to true when there is no positive scale weight to show, that is a blank or "0.000"
    // reading. The box then shows the typed text with no unit, and the typed text is cleared.
    val showTipState = remember { mutableStateOf(false) }
    // Continuous-weighing switch, read once from DataStore with a default of false. When it is on,
    // a zero reading calls cacheWeightClearBlock and a nonzero reading goes through
    // accumulateWeightBlock.
    val coiledScaleSwitchState = remember {
        mutableStateOf(
            DataStoreUtils.getSyncData(
                "KEY_CONTINUATION_WEIGH_STATE",
                false
            )
        )
    }
    // clickType chooses the data source: 1 uses addDish, 2 uses dish, and any other value uses
    // dishDetailBean. The hint and unit below make the same choice.
    val titleState = remember(clickType) {
        derivedStateOf {
            when (clickType) {
                1 -> "称重-${addDish?.dishName}"
                2 -> "称重-${dish?.dishName}"
                else -> "称重-${dishDetailBean?.dishName}"
            }
        }
    }
    // Price hint formatted through AmountUtil.changeF2Y. The fallback branch takes the price of
    // the first entry in sizeList.
    val tipsState = remember(clickType) {
        derivedStateOf {
            "请输入重量，价格¥%s".format(
                when (clickType) {
                    1 -> AmountUtil.changeF2Y(addDish?.price ?: 0L)
                    2 -> AmountUtil.changeF2Y(dish?.totalPrice)
                    else -> AmountUtil.changeF2Y(dishDetailBean!!.sizeList[0].price)
                }
            )
        }
    }
    val unitState = remember(clickType) {
        derivedStateOf {
            when (clickType) {
                1 -> addDish?.unitName
                2 -> dish?.unitName
                else -> dishDetailBean?.unitName
            }
        }
    }
    // The unit is read once so that the remembers below re-key whenever it changes.
    val unit = unitState.value
    // True for 两, 斤 and 公斤. It only serves as the key of limitDecimalAfterPointState.
    val showPointState by remember(unit) {
        derivedStateOf {
            when (unit) {
                "两" -> true
                "克" -> false
                "斤" -> true
                "公斤" -> true
                else -> false
            }
        }
    }
    // False only for 两, true for every other unit. It is handed to the input view as the
    // decimal-limit flag.
    val limitDecimalAfterPointState by remember(showPointState) {
        derivedStateOf {
            when (unitState.value) {
                "两" -> false
                else -> true
            }
        }
    }
    // Multiplier from one unit of weight to the stored integer count. The factors match grams: 1 两
    // = 50 g, 1 斤 = 500 g, 1 公斤 = 1000 g. Any unit not listed uses 1.
    val multipleState by remember(unit) {
        derivedStateOf {
            when (unit) {
                "两" -> 50
                "克" -> 1
                "斤" -> 500
                "公斤", "千克" -> 1000
                else -> 1
            }
        }
    }
    // Recreated whenever a key changes, including each new scale string, so this initializer
    // reruns for every reading and replaces the text. The scale path is taken only when a scale
    // brand is set and the scale is connected; otherwise the text starts empty.
    val weightShowState = remember(clickType, dish, addDish, dishDetailBean, weightOriginalState.value) {
        mutableStateOf(TextFieldValue(if (ScaleManager.getGrand() != null && ScaleManager.isConnected()) {
            var realData = ""
            // DJ scales send a comma-separated line, and the third field holds the weight. Lines
            // with four or fewer fields give an empty reading.
            if (ScaleManager.getGrand() == ScaleGrand.DJ) {
                //乡镇秤模拟的数据
                //0,0.00,000,00000,00000,0.000,1,千克,0.00,0.00,0.00,0.00,,,,,/0
                if (weightOriginalState.value != null && weightOriginalState.value!!.isNotBlank()) {
                    val split = weightOriginalState.value!!.split(",")
                    if (split.size > 3) {
                        realData = split[2]
                        // Drops one leading zero when the dot sits at index 2, so "01.250" becomes
                        // "1.250". "0.000" is kept because its dot is at index 1.
                        if (realData.startsWith("0") && realData.length >= 3 && realData[2].toString() == ".") {
                            realData = realData.substring(1)
                        }
                    }
                }
            } else {
                // Other scales send a plain number that is shifted three decimal places, so "1250"
                // becomes "1.250". The later factors (两 ×20, 斤 ×2, 克 ×1000) treat this value as
                // kilograms.
                realData = if (weightOriginalState.value == null || weightOriginalState.value!!.isBlank()) {
                    ""
                } else {
                    BigDecimal(weightOriginalState.value).movePointLeft(3).toString()
                }
            }
            fsLogger.debug("scale data = $realData")
            // Scale conversion runs only when the dialog is not editing an existing dish
            // (clickType 2) and the reading has no minus sign. Otherwise the else branch shows the
            // dish's count or gives empty text.
            if (clickType != 2 && !realData.contains("-")) {
                //判读数据是否为0开判断浮动底数
                if (realData.isBlank() || realData == "0.000") {
                    // Only an exact "0.000" reading, meaning an empty pan, clears the accumulated
                    // cache. A blank reading does not.
                    if (realData.isNotBlank() && realData == "0.000") {
                        if (coiledScaleSwitchState.value) {
                            //连续过磅
                            cacheWeightClearBlock?.invoke()
                        }
                    }
                    showTipState.value = true
                    ""
                } else {
                    showTipState.value = false
                    val originalBigDecimal = BigDecimal(realData)
                    // accumulateWeightBlock receives the reading multiplied by 1000 together with
                    // multipleState. Its result is divided by multipleState to get back to the
                    // dish unit. A null callback or a null result falls back to the plain
                    // conversion below.
                    val mResultBigDecimal = if (coiledScaleSwitchState.value) {
                        //需要调用弹窗累加
                        val accuWbd = accumulateWeightBlock?.invoke(originalBigDecimal.multiply(BigDecimal("1000")), multipleState)
                        accuWbd?.let { wbd ->
                            wbd.divide(BigDecimal(multipleState))
                        }
                    } else {
                        null
                    }
                    (mResultBigDecimal ?: when (unit) {
                        "两" -> {
                            originalBigDecimal.multiply(BigDecimal("20"))
                        }
                        "克" -> {
                            originalBigDecimal.multiply(BigDecimal("1000"))
                        }
                        "斤" -> {
                            originalBigDecimal.multiply(BigDecimal("2"))
                        }
                        else -> {
                            originalBigDecimal
                        }
                    }).toString()
                }
            } else {
                // Shows the existing dish's weight as count divided by multipleState. For example,
                // a count of 750 in 斤 shows "1.500", a count of 600 in 两 shows "12.00", and 克
                // shows the count as it is.
                if (clickType == 2) {
                    if (dish != null) {
                        val count = dish.count
                        when (unit) {
                            "两" -> DecimalFormat("#####0.00").format((count.toDouble() / multipleState))
                            "克" -> count.toString()
                            "斤", "公斤", "千克" -> DecimalFormat("#####0.000").format((count.toDouble() / multipleState))
                            else -> ""
                        }
                    } else ""
                } else ""
            }
        } else "")
        )
    }
    // Remembered once, so the same object is both added and later removed. It only stores the raw
    // string; the recomposition this triggers does the parsing.
    val scaleListener = remember {
        object : AbstractScaleWrapper.ScaleListener {
            override fun onWeightChanged(weight: String?) {
                weightOriginalState.value = weight
            }
        }
    }
    // Runs once when the dialog enters composition. Removing the listener on dispose stops
    // readings from reaching this dialog after it closes.
    DisposableEffect(Unit) {
        if (!ScaleManager.isConnected()) {
            ToastManager.showToast("系统未检测到电子秤，无法实现自动称重功能；如需系统自动称重，请到【设置-外设管理】手动添加电子秤后使用")
        }
        ScaleManager.addScaleListener(scaleListener)
        onDispose {
            ScaleManager.removeScaleListener(scaleListener)
        }
    }
    // Only for an existing dish: after 400 ms it selects the shown text, and the effect keyed on
    // weightShowState copies that selection into inputWeightTfv.
    LaunchedEffect(clickType, dish) {
        if (clickType == 2 && dish != null) {
            delay(400)
            // 选中回显的重量，便于直接覆盖输入
            weightShowState.value = weightShowState.value.copy(
                selection = TextRange(0, weightShowState.value.text.length)
            )
        }
    }
    // Centered and shifted horizontally by the view model's offset. Being focusable lets a tap
    // outside the popup call onDismiss.
    Popup(
        alignment = Alignment.Center,
        offset = IntOffset(
            x = vm.viewUiState.operationDialogOffsetX,
            y = 0
        ),
        onDismissRequest = {
            onDismiss.invoke()
        },
        properties = PopupProperties(focusable = true)
    ) {
        // Text edited by the keypad. It starts from weightShowState's text and is later
        // overwritten by the two effects below.
        var inputWeightTfv by remember {
            mutableStateOf(TextFieldValue(weightShowState.value.text))
        }
        Column(
            modifier = Modifier
                .padding(top = 83.dp, bottom = 13.dp)
                .fillMaxWidth(0.28f)
                .fillMaxHeight(1f)
                .background(Color.White, RoundedCornerShape(10.dp)),
        ) {
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Column(
                    modifier = Modifier
                        .padding(bottom = 10.dp)
                        .background(Color.White, RoundedCornerShape(10.dp))
                        .padding(top = 13.dp)
                        .focusable(false),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Spacer(modifier = Modifier.height(10.dp))
                    DialogTitleView(
                        title = titleState.value,
                        onDismissClick = {
                            onDismiss.invoke()
                        }
                    )
                    Spacer(modifier = Modifier.height(13.dp))
                    Row(
                        modifier = Modifier
                            .padding(10.dp)
                            .fillMaxWidth()
                            .border(1.dp, mainThemeColor, RoundedCornerShape(5.dp))
                            .padding(horizontal = 10.dp, vertical = 12.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // While the tip is showing, the box shows the typed text and hides the
                        // unit. Otherwise it shows the scale or dish weight with its unit.
                        Text(
                            text = if (showTipState.value) {
                                inputWeightTfv.text
                            } else weightShowState.value.text,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        Text(
                            text = if (showTipState.value) "" else (unitState.value ?: ""),
                            color = secondTextColor,
                            fontSize = 18.sp
                        )
                    }
                    Spacer(modifier = Modifier.height(15.dp))
                    Row(
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Text(
                            text = tipsState.value,
                            color = secondTextColor
                        )
                    }
                    // When a zero or blank reading turns the tip on, the typed text is wiped.
                    LaunchedEffect(key1 = showTipState.value, block = {
                        if (showTipState.value) {
                            inputWeightTfv = TextFieldValue("")
                        }
                    })
                    // Each new weightShowState (a scale reading, the dish weight or the selection)
                    // replaces the keypad text. Keypad edits write back into weightShowState, so
                    // the two stay equal.
                    LaunchedEffect(key1 = weightShowState.value, block = {
                        inputWeightTfv = weightShowState.value
                    })
                    // Every edit updates both inputWeightTfv and weightShowState. The decimal flag
                    // is false only for 两.
                    InputWithKeyBoardView(
                        modifier = Modifier
                            .height(350.dp)
                            .padding(horizontal = 10.dp),
                        inputWeightTfv = inputWeightTfv,
                        onValueChange = { mInputWeight ->
                            inputWeightTfv = mInputWeight
                            weightShowState.value = mInputWeight
                        },
                        isLimitDecimalAfterPoint = limitDecimalAfterPointState,
                        showBottomRightInputText = if (showTipState.value) "" else " "
                    )
                    Spacer(
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .height(1.dp)
                            .fillMaxWidth()
                            .background(Color.White)
                    )
                    Spacer(modifier = Modifier.height(7.dp))
                }
                val btnHeight = 55.dp
                ConfirmButton(
                    text = "确定",
                    modifier = Modifier
                        .padding(10.dp)
                        .fillMaxWidth()
                        .height(btnHeight),
                    cornerRadius = 5.dp,
                    onClick = {
                        val mInputWeightStr = inputWeightTfv.text
                        if (mInputWeightStr.isBlank()) {
                            ToastManager.showToast("输入内容不能为空")
                        } else {
                            // Any failure to parse the text inside runCatching becomes null, so
                            // onConfirm is skipped without a toast.
                            val mResultCount = kotlin.runCatching {
                                // The stored count must stay below 100000 base units. For example,
                                // with 斤 (×500) the limit is 200 斤. Over the limit, the confirm
                                // shows a toast and does not call onConfirm.
                                if (mInputWeightStr.toDouble() * multipleState
                                    >= 10_0000.0
                                ) {
                                    // The limit is shown in the dish unit, for example 100000.0 /
                                    // 1000 gives 100.0 公斤.
                                    ToastManager.showToast("称重菜输入需要小于${100000.0 / multipleState}$unit")
                                    return@runCatching null
                                }
                                (mInputWeightStr.toDouble() * multipleState).roundToInt()
                            }.getOrNull()
                            // onConfirm gets the rounded count plus the multiplier. For example,
                            // "1.5" in 斤 gives 750 and 500.
                            mResultCount?.let { onConfirm(it, multipleState) }
                        }
                    })
            }
        }
    }
}

/**
 * 修改称重菜品数量弹窗
 *
 */
@Composable
fun UpdateWeighDishCountDialog(
    dish: OrderDishDetail?,
    dishDetailBean: DishDetailBean?,
    onConfirm: (count: Int, multiple: Int) -> Unit,
    onDismiss: () -> Unit
) {
    // Used only for the popup's horizontal offset.
    val vm = LocalOrderMealViewModel.current
    val weightOriginalState = remember { mutableStateOf<String?>(null) }
    // Uses the order dish's name when it is non-empty, otherwise the detail bean's name.
    val titleState = remember(dish, dishDetailBean) {
        derivedStateOf {
            if (dish != null && dish.dishName.isNotEmpty()) {
                "称重-${dish.dishName}"
            } else "称重-${dishDetailBean?.dishName}"
        }
    }
    // Takes the dish's totalPrice first, then the first size price of dishDetailBean, and
    // otherwise shows "0".
    val priceTipState = remember(dish, dishDetailBean) {
        derivedStateOf {
            "价格¥%s".format(
                if (dish != null) AmountUtil.changeF2Y(dish.totalPrice)
                else if (dishDetailBean != null) AmountUtil.changeF2Y(dishDetailBean.sizeList[0].price)
                else "0"
            )
        }
    }
    // Uses dish.unitName when it is non-empty, otherwise the detail bean's unit.
    val unitState = remember(dish, dishDetailBean) {
        derivedStateOf {
            if (dish != null && !dish.unitName.isNullOrEmpty()) {
                dish.unitName
            } else {
                dishDetailBean?.unitName
            }
        }
    }
    val unit = unitState.value
    val showPointState by remember(unit) {
        derivedStateOf {
            when (unit) {
                "两" -> true
                "克" -> false
                "斤" -> true
                "公斤" -> true
                else -> false
            }
        }
    }
    // Sets how many decimals the keypad below accepts: two for 两 and three for every other unit.
    val limitDecimalAfterPointState by remember(showPointState) {
        derivedStateOf {
            when (unitState.value) {
                "两" -> false
                else -> true
            }
        }
    }
    // Same table as in WeighDishDialog; the confirmed count is the weight times this factor.
    val multipleState by remember(unit) {
        derivedStateOf {
            when (unit) {
                "两" -> 50
                "克" -> 1
                "斤" -> 500
                "公斤", "千克" -> 1000
                else -> 1
            }
        }
    }
    // Holds the current weight text for the hint. It starts empty and is filled by the
    // LaunchedEffect keyed on dish.
    val weightShowState = remember(dish, dishDetailBean, weightOriginalState.value) {
        mutableStateOf(
            TextFieldValue("")
        )
    }
    // Reads weightShowState inside derivedStateOf, so the hint updates when the current weight is
    // written even though the remember keys do not change. For example, it reads "当前重量：12.00两".
    val weightTipState = remember(dish, dishDetailBean) {
        derivedStateOf {
            "当前重量：%s，请输入修改后重量".format(weightShowState.value.text + unitState.value)
        }
    }
    LaunchedEffect(dish) {
        // 回显菜品当前重量
        if (dish != null) {
            // This echo divides by a fixed factor based on dish.unitName instead of
            // multipleState. For example, a count of 600 in 两 shows "12.00".
            weightShowState.value = TextFieldValue(
                when (dish.unitName) {
                    "两" -> DecimalFormat("#####0.00").format((dish.count.toDouble() / 50))
                    "克" -> dish.count.toString()
                    "公斤", "千克" -> DecimalFormat("#####0.000").format((dish.count.toDouble() / 1000))
                    else -> DecimalFormat("#####0.000").format((dish.count.toDouble() / 500))
                }
            )
        }
    }
    // The new weight typed on the keypad. It is separate from the current weight shown in the hint
    // and is the only value the confirm button reads.
    val newWeightInputState = remember {
        mutableStateOf(TextFieldValue())
    }
    // Same placement and dismiss behavior as the popup in WeighDishDialog.
    Popup(
        alignment = Alignment.Center,
        offset = IntOffset(
            x = vm.viewUiState.operationDialogOffsetX,
            y = 0
        ),
        onDismissRequest = {
            onDismiss.invoke()
        },
        properties = PopupProperties(focusable = true)
    ) {
        Column(
            modifier = Modifier
                .padding(top = 83.dp, bottom = 13.dp)
                .fillMaxWidth(0.28f)
                .fillMaxHeight(1f)
                .background(Color.White, RoundedCornerShape(10.dp)),
        ) {
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Column(
                    modifier = Modifier
                        .padding(bottom = 10.dp)
                        .background(Color.White, RoundedCornerShape(10.dp))
                        .padding(top = 13.dp)
                        .focusable(false),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Spacer(modifier = Modifier.height(10.dp))
                    DialogTitleView(
                        title = titleState.value,
                        onDismissClick = onDismiss
                    )
                    Spacer(modifier = Modifier.height(13.dp))
                    Row(
                        modifier = Modifier
                            .padding(10.dp)
                            .fillMaxWidth()
                            .border(1.dp, mainThemeColor, RoundedCornerShape(5.dp))
                            .padding(horizontal = 10.dp, vertical = 12.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The input box shows only the newly typed weight, never the current
                        // weight.
                        Text(
                            text = newWeightInputState.value.text,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        Text(
                            text = unit ?: "",
                            color = secondTextColor,
                            fontSize = 18.sp
                        )
                    }
                    Spacer(modifier = Modifier.height(10.dp))
                    Row(
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Text(
                            text = weightTipState.value,
                            color = secondTextColor
                        )
                    }
                    Spacer(modifier = Modifier.height(3.dp))
                    Row(
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Text(
                            text = priceTipState.value,
                            color = secondTextColor
                        )
                    }
                }
                Row(
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .height(300.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Each key press is checked against the current text before anything is
                    // inserted, in this order: a length cap, a decimal cap, a single point, and no
                    // double zero. The decimal cap measures from the point up to just before the
                    // last character. With two decimals allowed, "1.2" accepts a digit and "1.25"
                    // refuses one; with three, "1.25" accepts and "1.253" refuses.
                    FourColumnKeyboardView(
                        onNumClick = { numText ->
                            var inputText = numText.numText
                            val mBeforeWeightStr = newWeightInputState.value.text
                            val isContainsPoint = mBeforeWeightStr.contains(".")
                            if (isContainsPoint && mBeforeWeightStr.length >= 8 || !isContainsPoint && mBeforeWeightStr.length >= 7) {
                                // Reached when the text already has 8 characters including a
                                // point, or 7 without one, as in "1234.567" or "1234567". The key
                                // press is dropped.
                                ToastManager.showToast("超出最大范围")
                                return@FourColumnKeyboardView
                            }
                            if (!limitDecimalAfterPointState) {
                                //统一保留两位小数
                                if (mBeforeWeightStr.contains(".") && (mBeforeWeightStr.subSequence(
                                        mBeforeWeightStr.indexOf("."),
                                        mBeforeWeightStr.lastIndex
                                    ).length >= 2)
                                ) return@FourColumnKeyboardView
                            } else {
                                //保留三位小数
                                if (mBeforeWeightStr.contains(".") && (mBeforeWeightStr.subSequence(
                                        mBeforeWeightStr.indexOf("."),
                                        mBeforeWeightStr.lastIndex
                                    ).length >= 3)
                                ) return@FourColumnKeyboardView
                            }
                            if (inputText == ".") {
                                // A point is refused once there are 5 digits without a point, or
                                // when the text already has a point. On empty text it is inserted
                                // as "0.".
                                if (!isContainsPoint && mBeforeWeightStr.length >= 5) {
                                    return@FourColumnKeyboardView
                                } else if (isContainsPoint) {
                                    return@FourColumnKeyboardView
                                } else {
                                    if (mBeforeWeightStr.isEmpty()) {
                                        inputText = "0."
                                    }
                                }
                            }
                            if (inputText == "0" && mBeforeWeightStr == "0") {
                                // A "0" after a lone "0" is ignored, so the text never becomes
                                // "00".
                                return@FourColumnKeyboardView
                            }
                            newWeightInputState.value = newWeightInputState.value.insert(inputText,
                                newWeightInputState.value.selection
                            )
                        },
                        onDeleteClick = {
                            val inputText = newWeightInputState.value.text
                            if (inputText.length == 1) {
                                // Deleting the only character resets the value to an empty
                                // TextFieldValue, which also resets the selection.
                                newWeightInputState.value = TextFieldValue()
                            } else {
                                // When text is selected, the whole selection is removed. Otherwise
                                // the character before the cursor is removed, with the start
                                // clamped at 0.
                                val beforeSelection = newWeightInputState.value.selection
                                newWeightInputState.value = if (beforeSelection.length > 0) {
                                    newWeightInputState.value.delete(beforeSelection)
                                } else {
                                    newWeightInputState.value.delete(TextRange(
                                            Math.max(
                                                0,
                                                beforeSelection.end - 1
                                            ), beforeSelection.end
                                        )
                                    )
                                }
                            }
                        },
                        onClearClick = {
                            newWeightInputState.value = TextFieldValue()
                        },
                        showDot = false
                    )
                }
                // Separates the keypad from the confirm button.
                Divider(
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .height(1.dp)
                        .fillMaxWidth()
                )
                Spacer(modifier = Modifier.height(7.dp))
            }
            val btnHeight = 55.dp
            // Checks, in order, for empty input, then the 100000 limit, and only then converts and
            // confirms.
            ConfirmButton(
                text = "确定",
                fontSize = 14.sp,
                enabled = true,
                modifier = Modifier
                    .padding(10.dp)
                    .fillMaxWidth()
                    .height(btnHeight),
                cornerRadius = 5.dp,
                onClick = {
                    val mInputWeightStr = newWeightInputState.value.text
                    if (mInputWeightStr.isBlank()) {
                        ToastManager.showToast("输入内容不能为空")
                    } else if (mInputWeightStr.toDouble() * multipleState
                        >= 10_0000.0
                    ) {
                        // The limit is shown in the dish unit, for example 200.0 for 斤.
                        ToastManager.showToast("称重菜输入需要小于${100000.0 / multipleState}$unit")
                    } else {
                        // Rounds the weight times the multiplier, for example "2.5" in 斤 gives
                        // 1250.
                        val mResultCount = (mInputWeightStr.toDouble() * multipleState).roundToInt()
                        onConfirm(mResultCount, multipleState)
                    }
                })
        }
    }
}
