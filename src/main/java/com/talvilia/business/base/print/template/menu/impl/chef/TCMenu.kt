/*
 * Returned-dish slip that reuses CCMenu's layout, reporting menu type TC.
 */
package com.talvilia.business.base.print.template.menu.impl.chef

import com.talvilia.business.base.print.template.bean.MenuType

/**
 * 退菜小票 -TC
 */
class TCMenu : CCMenu() {
    override fun getMenuType(): MenuType = MenuType.TC
}
