/*
 * Inherits all behaviour from CCMenu and only reports MenuType.ZZ as its type.
 */
package com.talvilia.business.base.print.template.menu.impl.chef

import com.talvilia.business.base.print.template.bean.MenuType

/**
 * 整厨整台
 */
class ZZMenu : CCMenu() {

    override fun getMenuType(): MenuType {
        return MenuType.ZZ
    }

}
