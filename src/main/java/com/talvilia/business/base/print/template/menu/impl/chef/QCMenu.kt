/*
 * Front-kitchen slip that reuses CCMenu's layout, reporting menu type QC.
 */
package com.talvilia.business.base.print.template.menu.impl.chef

import com.talvilia.business.base.print.template.bean.MenuType

/**
 * 前厨小票 -QC
 */
class QCMenu : CCMenu() {
    override fun getMenuType(): MenuType = MenuType.QC
}
