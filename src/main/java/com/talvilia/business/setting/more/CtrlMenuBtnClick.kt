/*
 * A function object that fixes the view model and the type at construction, so every click
 * dispatches CurrentType with that same type.
 */
package com.talvilia.business.setting.more

/** Click of a button type in the customised-buttons list: that type becomes the one shown. */
class CtrlMenuBtnClick(private val viewModel: CtrlMenuBtnViewModel, private val type: Int) : () -> Unit {
    override fun invoke() {
        viewModel.dispatch(CtrlMenuBtnUiIntent.CurrentType(type))
    }
}
