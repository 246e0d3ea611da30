package com.talvilia.business.print.manage.page

import com.talvilia.business.print.manage.viewmodel.PrintAreaViewModel
import com.talvilia.business.print.manage.viewmodel.PrintDishChooseViewModel
import com.talvilia.business.print.manage.viewmodel.PrintWaiMaiDishChooseViewModel
import com.talvilia.business.print.manage.viewmodel.StallCookAddViewModel

/**
 * 档口打印机-厨打添加编辑页面加载数据逻辑
 */
suspend fun stallCookAddLoad(
    stallId: String?,
    viewModel: StallCookAddViewModel,
    printAreaVM: PrintAreaViewModel,
    printDishChooseVM: PrintDishChooseViewModel,
    meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel,
    elmDishChooseVM: PrintWaiMaiDishChooseViewModel,
    jdDishChooseVM: PrintWaiMaiDishChooseViewModel
) {
    //新增
    if (stallId.isNullOrEmpty()) {
        //桌位
        viewModel.getRestaurantTableList(printAreaVM)

        //自提+堂食 菜品
        viewModel.getDishList(printDishChooseVM)

        //外卖 菜品
        viewModel.getWaimaiDishList(meiTuanDishChooseVM, elmDishChooseVM, jdDishChooseVM)
    } else {
        //编辑
        viewModel.setStallId(
            printAreaVM,
            stallId,
            printDishChooseVM,
            meiTuanDishChooseVM,
            elmDishChooseVM,
            jdDishChooseVM
        )
    }
}
