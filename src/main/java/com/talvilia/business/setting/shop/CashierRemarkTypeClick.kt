/*
 * Invoking it dispatches ClickType with the bound type's remarkType to the view model, serving as
 * a no-argument callback.
 */
package com.talvilia.business.setting.shop

import com.talvilia.business.base.data.model.bean.ShopRemarkType

class CashierRemarkTypeClick(private val viewModel: ShopRemarkViewModel, private val type: ShopRemarkType) : Function0<Unit> {
    override fun invoke() {
        viewModel.dispatch(ShopRemarkUiIntent.ClickType(type.remarkType))
    }
}
