/*
 * Renders a splash notice as bold, centred black text on a 300dp light grey card with rounded
 * corners.
 */
package com.talvilia.business.facade.router

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The splash page's notice (应用程序已存在, 配置文件损坏) on a rounded grey card. */
@Composable
fun SplashApplicationExistTips(text: String) {
    // background comes before padding, so the grey also fills the 30dp margin around the text.
    Text(
        text = text,
        modifier = Modifier.width(300.dp).background(Color(0xFFEBEBEB), RoundedCornerShape(12.dp)).padding(30.dp),
        color = Color.Black,
        fontSize = 22.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
    )
}
