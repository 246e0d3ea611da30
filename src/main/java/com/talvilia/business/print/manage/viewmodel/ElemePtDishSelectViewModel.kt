/*
 * Tracks which dishes are selected by id and mirrors that into the state's check-all flags.
 * Callers fill dishListLiveData and the id sets, then call ifSelectAllCurrent, which sets
 * subSelectAll and then runs ifSelectAll to set ifCheckAll. confirmDishList builds a summary text
 * from _dishHashIds.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseViewModel

import unnamed.ElemeWaimaiPtDish

class ElemePtDishSelectViewModel :
    BaseViewModel<ElemePtDishSelectState, ElemePtDishSelectIntent, ElemePtDishSelectEvent>() {

    var selcetDishHashIds = hashSetOf<String>()
    var _dishHashIds = hashSetOf<String>()

    var dishListLiveData = arrayListOf<ElemeWaimaiPtDish>()

    override fun initialState(): ElemePtDishSelectState {
        return ElemePtDishSelectState()
    }

    override suspend fun handleIntent(
        intent: ElemePtDishSelectIntent,
        state: ElemePtDishSelectState
    ) {
        when (intent) {

        }
    }

    fun ifSelectAllCurrent() {
        var selectAll = true
        // A list of size 0 gives the empty range 0..-1, so subSelectAll is then false.
        if (uiState.isSelectIndex.value in 0..dishListLiveData.size - 1) {
            for (it in dishListLiveData) {
                if (!selcetDishHashIds.contains(it.id)) {
                    selectAll = false
                    break
                }
            }
        } else {
            selectAll = false
        }

        uiState.subSelectAll.value = selectAll
        ifSelectAll()
    }

    fun ifSelectAll() {
        var selectAll = true
        // An empty list leaves selectAll true, so ifCheckAll is set on empty input.
        for (it in dishListLiveData) {
            if (!selcetDishHashIds.contains(it.id)) {
                selectAll = false
                break
            }
        }
        uiState.ifCheckAll.value = selectAll
    }

    fun confirmDishList(): String {
        val dishListLiveData = dishListLiveData
        val sb = StringBuilder()
        // Counts against _dishHashIds, not selcetDishHashIds; with 3 matches the result is
        // "爆品团（3）;", and with none an empty string.
        val size = dishListLiveData.filter { _dishHashIds.contains(it.id) }.size
        if (size > 0) {
            sb.append("爆品团（$size）;")
        }
        return sb.toString()
    }
}
