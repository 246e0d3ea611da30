/*
 * Tracks which dishes are chosen for printing, with dishes grouped by category in
 * dishListLiveData. subCheckAll adds or removes every dish of the category at isSelectIndex in
 * selcetDishHashIds. ifSelectAllCurrent then refreshes the per-category flag and calls ifSelectAll
 * to refresh the overall flag. confirmDishList builds its summary from _dishHashIds, and
 * handleIntent ignores every intent.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.data.model.bean.orderMeal.OrderMenu

class PrintDishChooseViewModel : BaseViewModel<PrintDishChooseState, PrintDishChooseIntent, PrintDishChooseEvent>() {

    var _dishHashIds: HashSet<String> = HashSet();

    var selcetDishHashIds: HashSet<String> = HashSet();


    var dishListLiveData: ArrayList<OrderMenu> = ArrayList()

    override fun initialState(): PrintDishChooseState {
       return PrintDishChooseState()
    }


    override suspend fun handleIntent(
        intent: PrintDishChooseIntent,
        state: PrintDishChooseState
    ) {

    }

    fun ifSelectAllCurrent() {
        // An out-of-range index, such as -1 or 3 with three categories, gives false without
        // reading the list; a valid index whose category is empty gives true.
        var ifAllSelected = uiState.isSelectIndex.value>=0 && (uiState.isSelectIndex.value < dishListLiveData.size)
        if (ifAllSelected){

            for (detail in dishListLiveData.get(uiState.isSelectIndex.value).cateDishList){
                if (!selcetDishHashIds.contains(detail.dishId)){
                    ifAllSelected =false
                    break
                }
            }

        }
        uiState.subSelectAll.value =ifAllSelected

        ifSelectAll()
    }

    fun ifSelectAll() {
        var ifAllSelected =true

        for (item in dishListLiveData){
            for (detail in item.cateDishList){
                if (!selcetDishHashIds.contains(detail.dishId)){
                    ifAllSelected =false
                    // This break leaves only the inner loop, so later categories are still
                    // scanned, but the false result stays.
                    break
                }
            }
        }
        uiState.ifCheckAll.value =ifAllSelected
    }

    fun subCheckAll(isChecked:Boolean) {
        // With an out-of-range index the selection is left unchanged, and neither check flag is
        // recomputed by this method.
        if (uiState.isSelectIndex.value>=0 && (uiState.isSelectIndex.value < dishListLiveData.size)){

            if (isChecked){

                for (detail in dishListLiveData.get(uiState.isSelectIndex.value).cateDishList){
                    selcetDishHashIds.add(detail.dishId)
                }

            }else{
                for (detail in dishListLiveData.get(uiState.isSelectIndex.value).cateDishList){
                    selcetDishHashIds.remove(detail.dishId)
                }
            }

        }

    }

    /**
     * Each category with at least one dish in _dishHashIds adds "name（count）;", so two matches in
     * Drinks give "Drinks（2）;"; with no matches the result is empty.
     */
    fun confirmDishList():String{
        var categoryCounts = StringBuilder()
        for (item in dishListLiveData){
            var total =0
            for (detail in item.cateDishList){
                if (_dishHashIds.contains(detail.dishId)){
                    total +=1
                }
            }
            if (total>0){
                categoryCounts.append(item.categoryName+"（${total}）"+";")
            }
        }
        return categoryCounts.toString()
    }
}
