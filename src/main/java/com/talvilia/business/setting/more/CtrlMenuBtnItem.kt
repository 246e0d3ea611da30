/*
 * Draws one row of a lazy menu list and makes it clickable, with the class itself serving as the
 * composable item function. The row reads the integer type at the given index and compares it with
 * viewModel.viewUiState.currentType. A match gives a tinted background and a left accent bar. The
 * label comes from names, keyed by type. Clicking runs a CtrlMenuBtnClick built from the view
 * model and type.
 */
package com.talvilia.business.setting.more

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.util.getAHEX_FF20AEE5
import com.talvilia.business.base.util.getTextBlack
import com.talvilia.business.base.util.getTheme10

class CtrlMenuBtnItem(private val items: List<Int>, private val viewModel: CtrlMenuBtnViewModel, private val names: Map<Int, String>): @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(receiver: LazyItemScope, index: Int) {
        with(receiver) {
            // The index must be valid for items, or this lookup throws.
            val type = items[index]
            // Only the row whose type equals currentType is highlighted.
            val isChecked = viewModel.viewUiState.currentType == type
            // remember is keyed on viewModel and type, so a new click handler is built only when
            // either changes.
            Box(modifier = Modifier.width(260.dp).height(80.dp).background(if (isChecked) Color.getTheme10() else Color.White).clickable(onClick = remember(viewModel, type) { CtrlMenuBtnClick(viewModel, type) }), contentAlignment = Alignment.CenterStart) {
                if(isChecked){
                    Box(modifier = Modifier.fillMaxHeight().width(3.dp).background(Color.getAHEX_FF20AEE5()))
                }
                // A type with no entry in names shows an empty label, and the 27 dp offset keeps
                // the text clear of the 3 dp bar.
                Text(text = names[type]?:"", modifier = Modifier.offset(x = 27.dp), color = Color.getTextBlack(), fontSize = 19.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
