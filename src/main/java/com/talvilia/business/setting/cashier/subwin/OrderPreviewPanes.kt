/*
 * Two preview layouts of the second screen, both drawn by DishOrderTable with isShowUintPrice
 * passed through. WholeOrderPreviewPane takes a fraction of the width at full height.
 * DishInfoPreviewPane fills its parent and puts a bold shop name above the table.
 */
package com.talvilia.business.setting.cashier.subwin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.setting.cashier.subwin.views.DishOrderTable

/** The preview of the whole order as the second screen lists it, [widthRadio] of the width. */
@Composable
fun WholeOrderPreviewPane(widthRadio: Float = 1F, isShowUintPrice: Boolean) {
    // fillMaxWidth takes that fraction of the parent's width: 0.6 of a 1000 dp parent gives 600
    // dp, and the default 1 fills it.
    Column(Modifier.fillMaxHeight().fillMaxWidth(widthRadio).background(Color.White)) {
        DishOrderTable(isShowUintPrice)
    }
}

/** The preview of the dish list under the shop's name. */
@Composable
fun DishInfoPreviewPane(shopName: String, isShowUintPrice: Boolean) {
    Column(Modifier.fillMaxSize().background(Color.White), verticalArrangement = Arrangement.Top) {
        // The shop name row is padded 10 dp on all sides, above the table.
        Row(Modifier.fillMaxWidth().padding(10.dp)) {
            Text(shopName, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
        DishOrderTable(isShowUintPrice)
    }
}
