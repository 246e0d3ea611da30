/*
 * Picks how the stall cook add screen fills its view models. Without a stall id, it asks
 * StallCookAddViewModel for the area list, the in-store dish list and the delivery dish lists in
 * three separate calls. With an id, it hands every chooser view model to setStallId in one call
 * instead.
 */
package com.talvilia.business.print.manage.page

import com.talvilia.business.print.manage.viewmodel.ElemePtDishSelectViewModel
import com.talvilia.business.print.manage.viewmodel.PrintAreaViewModel
import com.talvilia.business.print.manage.viewmodel.PrintDishChooseViewModel
import com.talvilia.business.print.manage.viewmodel.PrintWaiMaiDishChooseViewModel
import com.talvilia.business.print.manage.viewmodel.StallCookAddViewModel

fun loadStallCookData(
    stallId: String?,
    viewModel: StallCookAddViewModel,
    printAreaVM: PrintAreaViewModel,
    printDishChooseVM: PrintDishChooseViewModel,
    meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel,
    elmDishChooseVM: PrintWaiMaiDishChooseViewModel,
    jdDishChooseVM: PrintWaiMaiDishChooseViewModel,
    elemePtDishChooseVM: ElemePtDishSelectViewModel
){
    // isNullOrEmpty covers both null and an empty id, so only a non-empty id ever reaches
    // setStallId.
    if (stallId.isNullOrEmpty()) {
        //大区信息
        viewModel.getRestaurantTableList(printAreaVM)
        //店内菜品信息
        viewModel.getDishList(printDishChooseVM)
        //外卖菜品信息
        viewModel.getWaimaiDishList(meiTuanDishChooseVM, elmDishChooseVM, jdDishChooseVM, elemePtDishChooseVM)
    } else {
        // This branch makes no direct list calls; whatever setStallId loads for the stall is
        // decided inside it.
        viewModel.setStallId(printAreaVM, stallId, printDishChooseVM, meiTuanDishChooseVM, elmDishChooseVM, jdDishChooseVM, elemePtDishChooseVM)
    }
}
