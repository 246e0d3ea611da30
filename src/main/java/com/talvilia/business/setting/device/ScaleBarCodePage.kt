/*
 * Draws the electronic-scale barcode settings screen in Compose. A fixed-width left panel explains
 * the 18-digit label barcode with a worked example. A right panel offers four barcode layouts as
 * checkboxes above a price warning. The page reads its view model from the BarCodeViewModel
 * composition local and asks it to load data once when first composed. Each checkbox is drawn from
 * viewUiState.currentCheckType, and a tap only dispatches a CheckType intent, so the selection
 * shown changes only when the view model's state changes.
 */
package com.talvilia.business.setting.device

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.data.enum_.ScaleBarcodeEnum
import com.talvilia.business.base.util.AHEX_FFEEEEEE
import com.talvilia.business.base.util.AHEX_FFF93838
import com.talvilia.business.base.util.AHEX_FFFA2D2D
import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.setting.SettingNav

/**
 * The composition local the page reads its view model from. When no provider sits above the page,
 * the default factory supplies a ScaleBarCodeViewModel, so a caller can inject another instance by
 * wrapping the page in a provider.
 */
val BarCodeViewModel: ProvidableCompositionLocal<ScaleBarCodeViewModel> = compositionLocalOf { ScaleBarCodeViewModel() }

/**
 * Lays out the screen under a top bar whose back action calls goBack on SettingNav's navigator.
 * The view model must be read inside the column so that both the fetch effect and the checkbox
 * rows use the same instance.
 */
@Composable
fun ScaleBarCodePage() {
    Column(modifier = Modifier.background(Color.pageBackground)) {
        TopBar(title = { Text("电子秤条码设置") }, onBack = { SettingNav.navigator.goBack() })
        val viewModel = BarCodeViewModel.current

        // Keyed on Unit, so FetchData is dispatched once when the page enters composition, not on
        // each recomposition. Leaving and re-entering the page dispatches it again.
        LaunchedEffect(Unit) {
            viewModel.dispatch(ScaleBarCodeUiIntent.FetchData)
        }

        // The row splits the space between a 380dp explanation column, a 7dp gap and a weighted
        // settings column.
        Row(modifier = Modifier
            .fillMaxSize()
            .padding(13.dp)) {
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(380.dp)
                    .background(Color.White, shape = RoundedCornerShape(7.dp))
                    .padding(start = 27.dp, end = 27.dp, top = 22.dp, bottom = 22.dp)
            ) {
                Text(
                    "条码类型说明",
                    color = Color.textBlack,
                    fontSize = 19.sp,
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.height(31.dp))

                Text(
                    "以18位条形码举例",
                    color = Color.textBlack,
                    fontSize = 16.sp,
                )

                Spacer(modifier = Modifier.height(13.dp))

                // The pattern has 2 + 5 + 5 + 5 + 1 = 18 positions, which matches the 18-digit
                // claim in the line above.
                Text(
                    "FF-WWWWW-EEEEE-NNNNN-C",
                    color = Color.textBlack,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.height(31.dp))

                // Worked example: 21 + 00001 + 02475 + 08250 + 3 concatenates to
                // 210000102475082503. The price 24.75 is written in hundredths as 2475, padded to
                // five digits. The weight 8.25 kg is written as 8250, padded to five digits.
                Text(
                    "*F代表商户标识，比如：21\n" +
                            "*W代表商品编码，比如：00001\n" +
                            "*E代表商品总价，比如：商品总价为24.75元则表示为：02475\n" +
                            "*N代表商品重量，比如：商品重量为8.25kg则表示为：08250\n" +
                            "*C代表校验码，比如：3。\n\n" +
                            "则该商品的标签条码为：210000102475082503",
                    color = Color.textBlack,
                    fontSize = 16.sp,
                )
            }

            Spacer(modifier = Modifier.width(7.dp))

            // weight(1f) makes this column take whatever width is left after the 380dp column and
            // the 7dp spacer. fillMaxHeight makes it match the row's height.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .background(Color.White, shape = RoundedCornerShape(7.dp))
                    .padding(20.dp)
            ) {
                Text(
                    "标签秤条码设置",
                    color = Color.textBlack,
                    fontSize = 19.sp,
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.height(20.dp))

                // The four option rows sit in a single bordered group and are separated by 1dp
                // divider boxes. The group wraps its height, so adding a row grows the group
                // rather than scrolling.
                Column(modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .border(
                        1.dp,
                        color = Color.AHEX_FFEEEEEE,
                        shape = RoundedCornerShape(7.dp)
                    )) {
                    // A Box stacks its children at CenterStart, so each label is offset 31dp to
                    // clear the 16dp checkbox. The offset only shifts where the label is drawn and
                    // does not widen the row's measured size.
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(20.dp), contentAlignment = Alignment.CenterStart) {
                        // The box counts as checked only when the stored type equals this option's type.
                        Checkbox(
                            checked = viewModel.viewUiState.currentCheckType == ScaleBarcodeEnum.FF_WWWWW_EEEEE_C.type,
                            onCheckedChange = { viewModel.dispatch(ScaleBarCodeUiIntent.CheckType(ScaleBarcodeEnum.FF_WWWWW_EEEEE_C.type)) },
                            modifier = Modifier.size(16.dp)
                        )
                        Text(
                            "2位商户标识+5位商品编码+5位商品总价+1位校验码 （FF-WWWWW-EEEEE-C）",
                            modifier = Modifier.offset(x = 31.dp),
                            color = Color.textBlack,
                            fontSize = 19.sp
                        )
                    }

                    // This full-width 1dp box, filled with the border colour, works as a divider
                    // between option rows.
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(Color.AHEX_FFEEEEEE))

                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(20.dp), contentAlignment = Alignment.CenterStart) {
                        // onCheckedChange ignores the new boolean it receives. Tapping a box that
                        // is already selected dispatches the same type again instead of clearing
                        // it. Because currentCheckType holds a single value, rows with different
                        // types cannot appear checked together.
                        Checkbox(
                            checked = viewModel.viewUiState.currentCheckType == ScaleBarcodeEnum.FF_WWWWW_NNNNN_C.type,
                            onCheckedChange = { viewModel.dispatch(ScaleBarCodeUiIntent.CheckType(ScaleBarcodeEnum.FF_WWWWW_NNNNN_C.type)) },
                            modifier = Modifier.size(16.dp)
                        )
                        Text(
                            "2位商户标识+5位商品编码+5位商品重量+1位校验码 （FF-WWWWW-NNNNN-C）",
                            modifier = Modifier.offset(x = 31.dp),
                            color = Color.textBlack,
                            fontSize = 19.sp
                        )
                    }

                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(Color.AHEX_FFEEEEEE))

                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(20.dp), contentAlignment = Alignment.CenterStart) {
                        // The third option puts price before weight. The fourth option reverses
                        // that order, so the two rows differ only in field sequence, and each
                        // compares against its own enum type.
                        Checkbox(
                            checked = viewModel.viewUiState.currentCheckType == ScaleBarcodeEnum.FF_WWWWW_EEEEE_NNNNN_C.type,
                            onCheckedChange = { viewModel.dispatch(ScaleBarCodeUiIntent.CheckType(ScaleBarcodeEnum.FF_WWWWW_EEEEE_NNNNN_C.type)) },
                            modifier = Modifier.size(16.dp)
                        )
                        Text(
                            "2位商户标识+5位商品编码+5位商品总价+5位商品重量+1位校验码 （FF-WWWWW-EEEEE-NNNNN-C）",
                            modifier = Modifier.offset(x = 31.dp),
                            color = Color.textBlack,
                            fontSize = 19.sp
                        )
                    }

                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(Color.AHEX_FFEEEEEE))

                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(20.dp), contentAlignment = Alignment.CenterStart) {
                        // Same checked rule and dispatch as the other rows. Any new layout needs
                        // its own enum value and its own row here.
                        Checkbox(
                            checked = viewModel.viewUiState.currentCheckType == ScaleBarcodeEnum.FF_WWWWW_NNNNN_EEEEE_C.type,
                            onCheckedChange = { viewModel.dispatch(ScaleBarCodeUiIntent.CheckType(ScaleBarcodeEnum.FF_WWWWW_NNNNN_EEEEE_C.type)) },
                            modifier = Modifier.size(16.dp)
                        )
                        Text(
                            "2位商户标识+5位商品编码+5位商品重量+5位商品总价+1位校验码 （FF-WWWWW-NNNNN-EEEEE-C）",
                            modifier = Modifier.offset(x = 31.dp),
                            color = Color.textBlack,
                            fontSize = 19.sp
                        )
                    }
                }

                // This weighted box takes the height left below the option group. BottomStart pins
                // the warning banner to the bottom of the right column however tall the group is.
                Box(
                    contentAlignment = Alignment.BottomStart,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                ) {
                    // The banner background is the warning red at 10% alpha. The padding keeps the
                    // badge and text off the rounded edges.
                    Box(contentAlignment = Alignment.CenterStart, modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .background(
                            Color.AHEX_FFF93838.copy(alpha = 0.1f),
                            RoundedCornerShape(3.dp)
                        )
                        .padding(start = 13.dp, end = 13.dp, top = 8.dp, bottom = 8.dp)) {
                        // The 10dp corner radius on a 15dp square exceeds half the side, so
                        // Compose clamps it and the badge renders as a circle holding the
                        // exclamation mark.
                        Box(modifier = Modifier
                            .size(15.dp)
                            .background(Color.AHEX_FFFA2D2D, RoundedCornerShape(10.dp)), contentAlignment = Alignment.Center) {
                            Text("!", color = Color.White, fontSize = 13.sp, lineHeight = 15.sp)
                        }

                        // The five-digit price field holds at most 99999 hundredths, which is
                        // 999.99. A higher price cannot fit in the field, which is why the text
                        // points to the weight-only layout. The 20dp offset moves the text past
                        // the 15dp badge.
                        Text(
                            "当价格超过¥999.99时，建议选择【2位商户标识+5位商品编码+5位商品重量+1位校验码】模式，否则会出现标签上显示金额不正确的情况。",
                            color = Color.AHEX_FFF93838,
                            fontSize = 13.sp,
                            lineHeight = 15.sp,
                            modifier = Modifier.offset(x = 20.dp)
                        )
                    }
                }
            }
        }
    }
}
