/*
 * Two popup dialogs collect the weight of a weighed dish and hand the caller an integer count plus
 * the multiple used to get it. Both map the dish's unit name to a multiple (grams per unit: 克 1, 两
 * 50, 斤 500, 公斤 and 千克 1000). On confirm, both turn the typed decimal into count = round(weight ×
 * multiple). WeighDishDialog also listens to ScaleManager: each raw reading is stored in
 * weightOriginalData, a remember key of weightShow, so every reading rebuilds the shown weight,
 * optionally through the caller's accumulation callback. UpdateWeighDishCountDialog does not use
 * the scale and puts the dish's current count beside a separate input for the new weight, with the
 * same keyboard rules.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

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

import kotlin.math.max
import kotlin.math.roundToInt

import unnamed.ConfirmButton

/**
 * 称重(新增称重或购物车内修改称重)
 */
@Composable
fun WeighDishDialog(
    clickType: Int,
    dish: OrderDishDetail?,
    addDish: MenuDish?,
    dishDetailBean: DishDetailBean?,
    cacheWeightClearBlock: (() -> Unit)? = null,
    accumulateWeightBlock: ((weightInput: BigDecimal, multiple: Int) -> BigDecimal?)? = null,
    onConfirm: (Int, Int) -> Unit,
    onDismiss: () -> Unit
) {
    //  点餐页面状态管理
    val vm = LocalOrderMealViewModel.current
    //  电子秤原始数据
    var weightOriginalData by remember { mutableStateOf<String?>(null) }
    // 是否开启连续称重功能
    val KEY_CONTINUATION_WEIGH_STATE = "KEY_CONTINUATION_WEIGH_STATE"
    // Read synchronously once, when the dialog first composes, and false when nothing is stored.
    // When true, scale readings go through accumulateWeightBlock, and a zero reading calls
    // cacheWeightClearBlock.
    var coiledScaleSwitch by remember { mutableStateOf(DataStoreUtils.getSyncData(KEY_CONTINUATION_WEIGH_STATE, false)) }
    // 菜品名称
    val title by remember(clickType) { derivedStateOf {
        // clickType 1 takes the menu dish being added, 2 the order dish being edited, and any
        // other value the dish detail bean; unit and the price tip use the same mapping.
        when (clickType) {
            1 -> "称重-${addDish?.dishName}"
            2 -> "称重-${dish?.dishName}"
            else -> "称重-${dishDetailBean?.dishName}"
        }
    } }
    //  规格名称
    val unit by remember(clickType) { derivedStateOf {
        // The unit name drives limitDecimalAfterPoint and multiple below; a unit not listed there
        // gets three decimals and multiple 1.
        when (clickType) {
            1 -> addDish?.unitName
            2 -> dish?.unitName
            else -> dishDetailBean?.unitName
        }
    } }
    // 是否展示小数点
    val showPoint by remember(unit) { derivedStateOf { when (unit) {
        "两" -> true
        "克" -> false
        "斤" -> true
        "公斤" -> true
        else -> false
    } } }
    //  是否限制小数位数
    val limitDecimalAfterPoint by remember(showPoint) { derivedStateOf { when (unit) {
        "两" -> false
        "克" -> true
        "斤" -> true
        "公斤" -> true
        else -> true
    } } }
    //  重量倍数
    val multiple by remember(unit) { derivedStateOf { when (unit) {
        "两" -> 50
        "克" -> 1
        "斤" -> 500
        "公斤" -> 1000
        "千克" -> 1000
        else -> 1
    } } }
    // 重量
    var weightShow by remember(clickType, dish, addDish, dishDetailBean, weightOriginalData) { mutableStateOf(run {
        // A reading is used only when a scale brand is set and the scale is connected; otherwise
        // the field starts empty, so even in edit mode the cart weight is shown only while a scale
        // is connected.
        if (ScaleManager.grand != null && ScaleManager.isConnected()) {
            var realData = ""
            // DJ scales send a comma-separated frame and other brands a bare number; both paths
            // leave realData as a decimal string or empty.
            if (ScaleManager.grand == ScaleGrand.DJ) {
                //  数据以逗号分隔，第三段为重量
                if (weightOriginalData != null && weightOriginalData!!.isNotBlank()) {
                    // The frame needs more than three fields before the third is taken, so a frame
                    // of exactly three fields leaves realData empty.
                    if (weightOriginalData?.split(",")?.size!! > 3) {
                        realData = weightOriginalData?.split(",")?.get(2) ?: ""
                        //  去掉整数部分多余的前导 0
                        if (realData.startsWith("0") && realData.length >= 3 && realData[2].toString() == ".") {
                            // A field such as 01.250 starts with 0 and has a dot as its third
                            // character, so it becomes 1.250.
                            realData = realData.substring(1)
                        }
                    }
                }
            } else if (weightOriginalData != null && weightOriginalData!!.isNotBlank()) {
                // Other brands' readings are divided by 1000 through the point shift, so 1250
                // becomes 1.250 and 0 becomes 0.000. A non-numeric string throws from the
                // BigDecimal constructor.
                realData = BigDecimal(weightOriginalData).movePointLeft(3).toString()
            }
            fsLogger.debug("scale data = $realData")
            // Scale values fill the field only for clickType other than 2; a reading with a minus
            // sign falls through to the empty-field branch.
            if (clickType != 2 && !realData.contains("-")) {
                // 0.000 is the zero reading from either path and is treated as an empty scale
                // rather than a weight.
                if (realData.isNotBlank() && realData != "0.000") {
                    realData.let {
                        val originalBigDecimal = BigDecimal(it)
                        //  按单位换算电子秤重量
                        val decimal = if (coiledScaleSwitch) {
                            // The callback gets the reading in grams (×1000) and the multiple, and
                            // its total is divided back by multiple into display units. For
                            // example, 0.6 kg in 斤 passes 600 and 500, and a returned 1100 shows
                            // 2.2. A null result, or no callback, falls back to the plain unit
                            // conversion.
                            accumulateWeightBlock?.invoke(originalBigDecimal.multiply(BigDecimal("1000")), multiple)
                                ?.divide(BigDecimal(multiple))
                                ?: when (unit) {
                                    "两" -> originalBigDecimal.multiply(BigDecimal("20"))
                                    "克" -> originalBigDecimal.multiply(BigDecimal("1000"))
                                    "斤" -> originalBigDecimal.multiply(BigDecimal("2"))
                                    else -> originalBigDecimal
                                }
                        } else {
                            // The reading is treated as kilograms: ×20 for 两, ×1000 for 克, ×2 for
                            // 斤, and any other unit, 公斤 included, keeps the value. BigDecimal
                            // keeps the operands' scale, so 0.350 in 两 shows 7.000.
                            when (unit) {
                                "两" -> originalBigDecimal.multiply(BigDecimal("20"))
                                "克" -> originalBigDecimal.multiply(BigDecimal("1000"))
                                "斤" -> originalBigDecimal.multiply(BigDecimal("2"))
                                else -> originalBigDecimal
                            }
                        }
                        // This text bypasses the keyboard rules, so it can have more decimals or
                        // characters than typing would allow.
                        TextFieldValue(decimal.toString())
                    }
                } else {
                    //  连续称重时，秤归零则清除累计重量
                    if (realData.isNotBlank() && realData == "0.000" && coiledScaleSwitch) {
                        // A zero reading with continuous weighing on tells the caller to drop its
                        // accumulated total; the field is cleared either way.
                        cacheWeightClearBlock?.invoke()
                    }
                    TextFieldValue("")
                }
            } else if (clickType == 2) {
                //  购物车内修改称重，按单位展示已有重量
                var showString = ""
                // Order counts are integers in multiple units, so dividing by multiple gives the
                // display weight: 625 in 斤 shows 1.250 and 175 in 两 shows 3.50. 克 shows the count
                // as it is, and any other unit leaves the field empty.
                dish?.let {
                    when (unit) {
                        "两" -> showString = DecimalFormat("#####0.00").format(it.count.toDouble() / multiple)
                        "克" -> showString = it.count.toString()
                        "斤" -> showString = DecimalFormat("#####0.000").format(it.count.toDouble() / multiple)
                        "公斤", "千克" -> showString = DecimalFormat("#####0.000").format(it.count.toDouble() / multiple)
                        else -> {}
                    }
                }
                // This value does not depend on weightOriginalData, but a new scale reading still
                // rebuilds it because that state is a remember key.
                TextFieldValue(showString)
            } else {
                TextFieldValue("")
            }
        } else {
            TextFieldValue("")
        }
    }) }
    //  价格提示
    val tips by remember(clickType, weightShow) { derivedStateOf {
        var currentPrice = "0.00"
        if (weightShow.text.isNotBlank()) {
            // For the detail bean, the price of the first entry in sizeList is used.
            when (clickType) {
                1 -> {
                    //  新增菜品金额
                    currentPrice = AmountUtil.changeF2Y(if (addDish != null) addDish.price * weightShow.text.toDouble() else 0.0)
                }
                2 -> {
                    //  购物车菜品金额
                    currentPrice = AmountUtil.changeF2Y(if (dish != null) dish.price * weightShow.text.toDouble() else 0.0)
                }
                else -> {
                    //  详情菜品金额
                    currentPrice = AmountUtil.changeF2Y(dishDetailBean!!.sizeList[0].price * weightShow.text.toDouble())
                }
            }
        }
        String.format("请输入重量，价格¥%s", currentPrice)
    } }
    //  电子秤监听器，记录电子秤原始数据
    val scaleListener = remember {
        // Remembered once, so the same instance is added and later removed. Each callback writes
        // the raw string into state, which rebuilds weightShow on the next recomposition and
        // replaces any typed digits.
        object : AbstractScaleWrapper.ScaleListener {
            override fun onWeightChanged(data: String?) {
                weightOriginalData = data
            }
        }
    }
    // Keyed on Unit, so it registers once for each time the dialog enters composition. The
    // listener is added even when the toast reports no scale. onDispose removes it, so readings
    // stop once the dialog leaves composition.
    DisposableEffect(Unit) {
        //  添加电子秤监听
        if (!ScaleManager.isConnected()) {
            ToastManager.showToast("系统未检测到电子秤，无法实现自动称重功能；如需系统自动称重，请到【设置-外设管理】手动添加电子秤后使用")
        }
        ScaleManager.addScaleListener(scaleListener)
        onDispose {
            //  移除电子秤监听
            ScaleManager.removeScaleListener(scaleListener)
        }
    }
    //  修改称重时，光标移到末尾
    LaunchedEffect(clickType, dish) {
        // A new TextFieldValue puts the caret at 0, and the keyboard inserts at the selection. In
        // edit mode the caret is moved to the end so typed digits follow the existing weight
        // instead of going in front of it.
        if (clickType == 2 && dish != null) {
            weightShow = weightShow.copy(selection = TextRange(weightShow.text.length))
        }
    }
    //  绘制单个菜品称重 dialog
    Popup(
        alignment = Alignment.Center,
        offset = IntOffset(x = vm.viewUiState.operationDialogOffsetX, y = 0),
        onDismissRequest = { onDismiss.invoke() },
        properties = PopupProperties(focusable = true)
    ) {
        // The horizontal offset comes from the view model's operationDialogOffsetX. The column
        // gives the display and keyboard the weighted space and keeps the confirm button at the
        // bottom.
        Column(
            modifier = Modifier
                .padding(top = 83.dp, bottom = 13.dp)
                .fillMaxWidth(0.28f)
                .fillMaxHeight()
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(10.dp)
                ),
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Column(
                    modifier = Modifier
                        .padding(bottom = 10.dp)
                        .background(
                            color = Color.White,
                            shape = RoundedCornerShape(10.dp)
                        )
                        .padding(top = 13.dp)
                        .focusable(false),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Spacer(modifier = Modifier.height(10.dp))
                    DialogTitleView(title, onDismiss)
                    Spacer(modifier = Modifier.height(13.dp))
                    Row(
                        Modifier
                            .padding(10.dp)
                            .fillMaxWidth()
                            .border(1.dp, mainThemeColor, RoundedCornerShape(5.dp))
                            .padding(horizontal = 10.dp, vertical = 12.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Display only: the weight changes only through the scale state and the
                        // keyboard callbacks below.
                        Text(weightShow.text, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                        Spacer(modifier = Modifier.weight(1f))
                        Text(unit ?: "", color = secondTextColor, fontSize = 18.sp)
                    }
                    Spacer(modifier = Modifier.height(10.dp))
                    Row(Modifier.padding(horizontal = 10.dp).fillMaxWidth()) {
                        // The tip recomputes each time weightShow changes, because weightShow is
                        // one of its remember keys.
                        Text(tips, color = secondTextColor)
                    }
                }
                Row(Modifier.padding(horizontal = 10.dp).height(300.dp).fillMaxWidth()) {
                    FourColumnKeyboardView(
                        onNumClick = {
                            if (weightShow.text.isBlank() && it.numText == ".") return@FourColumnKeyboardView
                            var numInput: String = it.numText
                            if (weightShow.text.contains(".") && weightShow.text.length >= 8
                                || !weightShow.text.contains(".") && weightShow.text.length >= 7) {
                                // Reached when the text already has 8 characters including a dot,
                                // or 7 without one, so a whole number tops out at 7 digits.
                                ToastManager.showToast("超出最大范围")
                                return@FourColumnKeyboardView
                            }
                            //  非限制小数时，最多两位小数
                            if (!limitDecimalAfterPoint) {
                                // subSequence from the dot to lastIndex has as many characters as
                                // there are digits after the dot. For example, 1.25 gives .2,
                                // length 2, so 两 refuses a third decimal. The else branch below
                                // allows three decimals.
                                if (weightShow.text.contains(".") && weightShow.text.subSequence(weightShow.text.indexOf("."), weightShow.text.lastIndex).length >= 2) return@FourColumnKeyboardView
                            } else {
                                //  反之最多三位小数
                                if (weightShow.text.contains(".") && weightShow.text.subSequence(weightShow.text.indexOf("."), weightShow.text.lastIndex).length >= 3) return@FourColumnKeyboardView
                            }
                            if (numInput == ".") {
                                // A dot may follow at most four integer digits, so 12345 refuses
                                // it, which keeps decimals inside the length caps.
                                if (!weightShow.text.contains(".") && weightShow.text.length >= 5) return@FourColumnKeyboardView
                                //  小数只可以输入一个点
                                if (weightShow.text.contains(".")) return@FourColumnKeyboardView
                                if (weightShow.text.isEmpty()) {
                                    numInput = "0."
                                }
                            }
                            //  首位为0时，不可再次输入0
                            if (numInput == "0" && weightShow.text == "0") return@FourColumnKeyboardView
                            weightShow = weightShow.insert(numInput, weightShow.selection)
                        },
                        onDeleteClick = {
                            if (weightShow.text.isBlank()) return@FourColumnKeyboardView
                            if (weightShow.text.length == 1) {
                                // Deleting the only character replaces the value with a fresh one,
                                // which also puts the caret back at 0.
                                weightShow = TextFieldValue()
                            } else {
                                weightShow = if (weightShow.selection.length > 0) {
                                    weightShow.delete(weightShow.selection)
                                } else {
                                    // With no selection, the character before the caret is
                                    // removed; max keeps the start at 0, so a caret at the very
                                    // start deletes nothing.
                                    weightShow.delete(TextRange(max(0, weightShow.selection.end - 1), weightShow.selection.end))
                                }
                            }
                        },
                        onClearClick = {
                            if (weightShow.text.isBlank()) return@FourColumnKeyboardView
                            weightShow = TextFieldValue()
                        },
                        showDot = true,
                        showConfirm = false
                    )
                }
                Divider(Modifier.padding(horizontal = 10.dp).height(1.dp).fillMaxWidth())
                Spacer(modifier = Modifier.height(7.dp))
            }
            ConfirmButton(
                text = "确定",
                fontSize = 14.sp,
                enabled = true,
                modifier = Modifier.padding(10.dp).fillMaxWidth().height(55.dp),
                cornerRadius = 5.dp
            ) {
                //  判断是否输入称重
                if (weightShow.text.isNullOrBlank()) {
                    // Whitespace-only text cannot be produced by the keyboard, so this catches
                    // only an empty field.
                    ToastManager.showToast("输入内容不能为空")
                    return@ConfirmButton
                }
                // Display units become the stored integer count: 1.25 斤 × 500 = 625 and 3.5 两 × 50
                // = 175. roundToInt takes the nearest integer, so small floating-point error does
                // not shift the count. No upper limit is checked in this dialog.
                val countWeight = ((weightShow.text.toDouble() * multiple).roundToInt())
                //  回调称重数量与倍数
                onConfirm.invoke(countWeight, multiple)
            }
        }
    }
}
/**
 * Changes the weight of a dish already on the order. It shows the stored count and price, takes
 * the new weight from the keyboard only, checks an upper limit and reports the new count with its
 * multiple.
 */
@Composable
fun UpdateWeighDishCountDialog(
    dish: OrderDishDetail?,
    dishDetailBean: DishDetailBean?,
    onConfirm: (Int, Int) -> Unit,
    onDismiss: () -> Unit
) {
    //  点餐页面状态管理
    val vm = LocalOrderMealViewModel.current
    //  电子秤原始数据
    var weightOriginalData by remember { mutableStateOf<String?>(null) }
    // 菜品名称
    val title by remember(dish, dishDetailBean) { derivedStateOf { when {
        // The order dish wins when its name is non-empty; otherwise the detail bean's name is
        // used.
        dish!=null && dish.dishName.isNotEmpty() -> "称重-${dish.dishName}"
        else -> "称重-${dishDetailBean?.dishName}"
    } } }
    //  价格提示
    val priceTip by remember(dish, dishDetailBean) { derivedStateOf {
        val currentPrice = when {
            // The order dish shows its total price, not a unit price. The detail bean falls back
            // to the first size's price, and with neither the tip reads 价格¥0.
            dish != null -> AmountUtil.changeF2Y(dish.totalPrice)
            dishDetailBean != null -> AmountUtil.changeF2Y(dishDetailBean.sizeList[0].price)
            else -> "0"
        }
        String.format("价格¥%s", currentPrice)
    } }
    //  规格名称
    val unit by remember(dish, dishDetailBean) { derivedStateOf {
        when {
            // A blank unit name on the order dish falls through to the detail bean's unit, which
            // can be null; the unit Text then shows an empty string.
            dish != null && dish.unitName.isNullOrEmpty().not() -> dish.unitName
            else -> dishDetailBean?.unitName
        }
    } }
    // 是否展示小数点
    val showPoint by remember(unit) { derivedStateOf { when (unit) {
        "两" -> true
        "克" -> false
        "斤" -> true
        "公斤" -> true
        else -> false
    } } }
    //  是否限制小数位数
    val limitDecimalAfterPoint by remember(showPoint) { derivedStateOf { when (unit) {
        "两" -> false
        "克" -> true
        "斤" -> true
        "公斤" -> true
        else -> true
    } } }
    //  重量倍数
    val multiple by remember(unit) { derivedStateOf { when (unit) {
        "两" -> 50
        "克" -> 1
        "斤" -> 500
        "公斤" -> 1000
        "千克" -> 1000
        else -> 1
    } } }
    // 重量
    var weightShow by remember(dish, dishDetailBean, weightOriginalData) { mutableStateOf(run {
        // Starts empty and is filled by the LaunchedEffect below. weightOriginalData is never
        // written in this dialog, so only a dish or bean change resets it.
        TextFieldValue(
            text = "",
        )
    }) }
    //  重量提示
    val weightTip by remember(dish, dishDetailBean) { derivedStateOf {
        // weightShow is read inside derivedStateOf, which subscribes to it, so the tip updates
        // once the LaunchedEffect writes the count, even though the remember keys are only the
        // dish and bean.
        String.format("当前重量：%s，请输入修改后重量", weightShow.text + unit)
    } }
    //  展示菜品当前重量
    LaunchedEffect(dish) {
        dish?.let {
            // The stored integer count is shown as it is, not divided by multiple, followed by the
            // unit name.
            weightShow = TextFieldValue(it.count.toString())
        }
    }
    //  新增称重重量
    var newWeightInput by remember{mutableStateOf(TextFieldValue(""))}
    //  绘制单个菜品称重 dialog
    Popup(
        alignment = Alignment.Center,
        offset = IntOffset(x = vm.viewUiState.operationDialogOffsetX, y = 0),
        onDismissRequest = { onDismiss.invoke() },
        properties = PopupProperties(focusable = true)
    ) {
        Column(
            modifier = Modifier
                .padding(top = 83.dp, bottom = 13.dp)
                .fillMaxWidth(0.28f)
                .fillMaxHeight()
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(10.dp)
                ),
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Column(
                    modifier = Modifier
                        .padding(bottom = 10.dp)
                        .background(
                            color = Color.White,
                            shape = RoundedCornerShape(10.dp)
                        )
                        .padding(top = 13.dp)
                        .focusable(false),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Spacer(modifier = Modifier.height(10.dp))
                    DialogTitleView(title, onDismiss)
                    Spacer(modifier = Modifier.height(13.dp))
                    Row(Modifier.padding(10.dp).fillMaxWidth().border(1.dp, mainThemeColor, RoundedCornerShape(5.dp)).padding(horizontal = 10.dp, vertical = 12.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        // The box shows only the new weight being typed; the current weight
                        // appears only in weightTip.
                        Text(newWeightInput.text, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                        Spacer(modifier = Modifier.weight(1f))
                        Text(unit ?: "", color = secondTextColor, fontSize = 18.sp)
                    }
                    Spacer(modifier = Modifier.height(10.dp))
                    Row(Modifier.padding(horizontal = 10.dp).fillMaxWidth()) {
                        Text(weightTip, color = secondTextColor)
                    }
                    Spacer(modifier = Modifier.height(3.dp))
                    Row(Modifier.padding(horizontal = 10.dp).fillMaxWidth()) {
                        Text(priceTip, color = secondTextColor)
                    }
                }
                Row(Modifier.padding(horizontal = 10.dp).height(300.dp).fillMaxWidth()) {
                    FourColumnKeyboardView(
                        onNumClick = {
                            if (newWeightInput.text.isBlank() && it.numText == ".") return@FourColumnKeyboardView
                            var numInput: String = it.numText
                            if (newWeightInput.text.contains(".") && newWeightInput.text.length >= 8
                                || !newWeightInput.text.contains(".") && newWeightInput.text.length >= 7) {
                                // Same caps as the first dialog: 8 characters with a dot or 7
                                // without.
                                ToastManager.showToast("超出最大范围")
                                return@FourColumnKeyboardView
                            }
                            //  非限制小数时，最多两位小数
                            if (!limitDecimalAfterPoint) {
                                // Counts the digits after the dot as in WeighDishDialog: two for 两
                                // and three otherwise.
                                if (newWeightInput.text.contains(".") && newWeightInput.text.subSequence(newWeightInput.text.indexOf("."), newWeightInput.text.lastIndex).length >= 2) return@FourColumnKeyboardView
                            } else {
                                //  反之最多三位小数
                                if (newWeightInput.text.contains(".") && newWeightInput.text.subSequence(newWeightInput.text.indexOf("."), newWeightInput.text.lastIndex).length >= 3) return@FourColumnKeyboardView
                            }
                            //  输入小数点时的限制
                            if (numInput == ".") {
                                // The dot is refused after five or more integer digits.
                                if (!newWeightInput.text.contains(".") && newWeightInput.text.length >= 5) return@FourColumnKeyboardView
                                //  小数只可以输入一个点
                                if (newWeightInput.text.contains(".")) return@FourColumnKeyboardView
                                if (newWeightInput.text.isEmpty()) {
                                    //  第一次输入时，小数点把0带上，避免用户输入0.01时还需要输入0
                                    numInput = "0."
                                }
                            }
                            //  首位为0时，不可再次输入0
                            if (numInput == "0" && newWeightInput.text == "0") return@FourColumnKeyboardView
                            newWeightInput = newWeightInput.insert(numInput, newWeightInput.selection)
                        },
                        onDeleteClick = {
                            if (newWeightInput.text.isBlank()) return@FourColumnKeyboardView
                            if (newWeightInput.text.length == 1) {
                                // Clearing the last character also puts the caret back at 0 for
                                // the next insert.
                                newWeightInput = TextFieldValue()
                            } else {
                                newWeightInput = if (newWeightInput.selection.length > 0) {
                                    newWeightInput.delete(newWeightInput.selection)
                                } else {
                                    // Deletes the character before the caret, and nothing when the
                                    // caret is at 0.
                                    newWeightInput.delete(TextRange(max(0, newWeightInput.selection.end - 1), newWeightInput.selection.end))
                                }
                            }
                        },
                        onClearClick = {
                            if (newWeightInput.text.isBlank()) return@FourColumnKeyboardView
                            newWeightInput = TextFieldValue()
                        },
                        showDot = true,
                        showConfirm = false
                    )
                }
                Divider(Modifier.padding(horizontal = 10.dp).height(1.dp).fillMaxWidth())
                Spacer(modifier = Modifier.height(7.dp))
            }
            ConfirmButton(
                text = "确定",
                fontSize = 14.sp,
                enabled = true,
                modifier = Modifier.padding(10.dp).fillMaxWidth().height(55.dp),
                cornerRadius = 5.dp
            ) {
                //  判断是否输入称重
                if (newWeightInput.text.isNullOrBlank()) {
                    ToastManager.showToast("输入内容不能为空")
                    return@ConfirmButton
                }
                // The count must stay below 100000. The toast turns that limit back into display
                // units as a double, e.g. 200.0斤 for multiple 500 and 100000.0克 for multiple 1.
                if (newWeightInput.text.toDouble()*multiple >= 100000.00) {
                    ToastManager.showToast("称重菜输入需要小于${100000.00/multiple}${unit}")
                    return@ConfirmButton
                }
                // Rounded the same way as in WeighDishDialog, e.g. 0.8 公斤 gives 800 and 2.5 两
                // gives 125.
                val resultCount = (newWeightInput.text.toDouble() * multiple).roundToInt()
                //  回调称重数量与倍数
                onConfirm.invoke(resultCount, multiple)
            }
        }
    }
}
