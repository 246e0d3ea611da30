/*
 * Reuses ZCMenu's printing unchanged and reports MenuType.ZT as its type.
 */
package com.talvilia.business.base.print.template.menu.impl.chef

import com.talvilia.business.base.print.template.bean.MenuType

/**
 * 整厨同打
 */
class ZTMenu : ZCMenu() {

    override fun getMenuType(): MenuType {
        return MenuType.ZT
    }

}
