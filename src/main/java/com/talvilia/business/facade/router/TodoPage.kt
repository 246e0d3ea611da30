/*
 * Shows a placeholder page: a top bar titled with the feature name and, below it, a centred note
 * that the feature is not open yet.
 */
package com.talvilia.business.facade.router

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.view.TopBar

/** A page not built yet: the top bar (back) with the feature's name, and a note in the middle. */
@Composable
fun TodoPage(msg: String) {
    Column(Modifier.fillMaxSize()) {
        TopBar(title = { Text(msg, color = Color.White, fontSize = 20.sp) })
        // weight(1f) gives the box all the height left under the top bar, so the note centres in
        // that space.
        Box(Modifier.weight(1f).fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("$msg 功能暂未开放", color = Color.textLightGray, fontSize = 20.sp)
        }
    }
}
