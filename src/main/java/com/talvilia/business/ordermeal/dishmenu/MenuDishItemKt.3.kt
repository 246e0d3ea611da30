package com.talvilia.business.ordermeal.dishmenu

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.talvilia.business.base.data.model.bean.MenuDish

/**
 * Preview-only composable that renders a single MenuDishItem with fixed sample data, so layout can
 * be checked without a live menu.
 */
@Composable
fun MenuDishItemPreview() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // Price and vipPrice are plain integers here; MenuDishItem decides how they are formatted.
        val dishInfo = MenuDish(
            dishName = "lala",
            price = 16900,
            vipPrice = 10000,
            stockNum = 99,
        )
        MenuDishItem(
            dish = dishInfo,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
