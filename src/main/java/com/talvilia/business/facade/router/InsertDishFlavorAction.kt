/*
 * Writes a one-row list of fixed flavor values through the DAO, then shows a toast.
 */
package com.talvilia.business.facade.router

import com.talvilia.business.base.db.entity.DishFlavorEntity
import com.talvilia.localservice.dao.DishInsertDao
import com.talvilia.views.toast.ToastManager

internal suspend fun insertDishFlavorAction(dao: DishInsertDao) {
    val flavors = arrayListOf(
        DishFlavorEntity(110, 12345678, "口味")
    )
    dao.insertDishFlavor(flavors)
    // Runs only after the insert returns.
    ToastManager.showToast("插入成功")
}
