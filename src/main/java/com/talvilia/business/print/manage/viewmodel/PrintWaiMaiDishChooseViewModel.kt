/*
 * Tracks chosen dishes by dish id across the WaimaiMenu categories held in dishListLiveData.
 * subCheckAll adds or removes every dish of the category at uiState.isSelectIndex in
 * selcetDishHashIds. ifSelectAllCurrent then recomputes subSelectAll for that category and calls
 * ifSelectAll to refresh ifCheckAll over all categories. confirmDishList builds a summary text
 * from _dishHashIds.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.WaimaiMenu

class PrintWaiMaiDishChooseViewModel constructor()
    : BaseViewModel<PrintWaiMaiDishChooseState, PrintWaiMaiDishChooseIntent, PrintWaiMaiDishChooseEvent>() {


    var _dishHashIds = hashSetOf<String>()
     var dishListLiveData = arrayListOf<WaimaiMenu>()

    var selcetDishHashIds = hashSetOf<String>()


    override fun initialState(): PrintWaiMaiDishChooseState {
        return PrintWaiMaiDishChooseState()
    }

    override suspend fun handleIntent(
        intent: PrintWaiMaiDishChooseIntent, state: PrintWaiMaiDishChooseState) {

    }


    /**
     * subSelectAll becomes true only when every dish of the current category is in
     * selcetDishHashIds; an out-of-range index gives false, and an empty category gives true.
     */
    fun ifSelectAllCurrent(){
        val currentIndex = uiState.isSelectIndex.value
        var selectAll = true
        if(currentIndex>=0 && currentIndex<dishListLiveData.size){
            dishListLiveData[currentIndex].cateDishList.forEach(){
               if(!selcetDishHashIds.contains(it.dishId)){
                   selectAll = false
                   // Skips only this dish, so later dishes are still checked, but selectAll never
                   // turns back to true.
                   return@forEach
               }
            }
        }else{
            selectAll = false
        }
        uiState.subSelectAll.value = selectAll
        ifSelectAll()
    }

    fun ifSelectAll(){

        var selectAll = true
        // An empty dishListLiveData leaves ifCheckAll true.
        dishListLiveData.forEach {
            it.cateDishList.forEach {
                if(!selcetDishHashIds.contains(it.dishId)){
                    selectAll = false
                    return@forEach
                }
            }
        }
        uiState.ifCheckAll.value = selectAll
    }


    //子级全选/反选
    fun subCheckAll(isChecked:Boolean){

        val currentIndex = uiState.isSelectIndex.value
        // An out-of-range index changes nothing, and no flag is updated here; ifSelectAllCurrent
        // refreshes them.
        if(currentIndex>=0 && currentIndex<dishListLiveData.size){
            if(isChecked){
                dishListLiveData.get(currentIndex).cateDishList.forEach {
                    selcetDishHashIds.add(it.dishId)
                }
            }else{
                dishListLiveData.get(currentIndex).cateDishList.forEach {
                    selcetDishHashIds.remove(it.dishId)
                }
            }
        }

    }

    /**
     * Each category with at least one dish in _dishHashIds adds its name and count in full-width
     * parentheses plus ';', so two matches in "Soup" give "Soup（2）;"; no matches give an empty
     * string.
     */
    fun confirmDishList():String{
        val list = dishListLiveData
        val stringBuilder = StringBuilder()
        list.forEach {
            var select = 0
            it.cateDishList.forEach{
                if(_dishHashIds.contains(it.dishId)){
                    select++
                }
            }
            if(select>0){
                stringBuilder.append("${it.categoryName}（${select}）;")
            }
        }
        return stringBuilder.toString()
    }
}
