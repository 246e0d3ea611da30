/*
 * Mutable holder for a dish list, which stays null until a caller sets it.
 */
package com.talvilia.business.base.print.template.bean

import com.talvilia.business.base.print.DishData

class MenuExecParams {
    var dishList: List<DishData>? = null
}
