/*
 * Composable that takes a MenuDish and renders no UI.
 */
package com.talvilia.business.ordermeal.dialog

import androidx.compose.runtime.Composable

import com.talvilia.business.base.data.model.bean.MenuDish

@Composable
fun OrderMealSelloutEditDialog(
    dish: MenuDish
){
}
