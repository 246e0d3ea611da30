/*
 * Holds one nullable integer flag; as a plain class it compares by identity.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

class OrderDetailInfoExt {
    var takeFoodFlag: Int? = null
}
