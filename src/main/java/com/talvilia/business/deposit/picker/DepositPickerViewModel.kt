/*
 * Holds the deposit dish picker's Compose state: a category list loaded once at construction, the
 * selected category, and an editable list of chosen dishes with a selected index. The dish list is
 * private, so it changes only through the edit methods below, each of which assigns a new list so
 * observers see the change.
 */
package com.talvilia.business.deposit.picker

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.deposit.DepositMenu
import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit
import com.talvilia.business.base.net.ApiManger

import kotlin.math.min

class DepositPickerViewModel(initList: List<ObjectDeposit.Dish>) :
    BaseViewModel<DepositPickerUiState, DepositPickerUiIntent, DepositPickerUiEvent>() {

    /**
     * Public and writable so the UI can change the selection; it is set to the first category
     * after loading.
     */
    val selectedCategory =
        mutableStateOf<DepositMenu?>(null)


    private val _categories =
        mutableStateOf<List<DepositMenu>>(emptyList())

    val categories: State<List<DepositMenu>> = _categories

    /**
     * Starts from the constructor's list and is replaced on every edit rather than changed in
     * place.
     */
    private val _editDishes =
        mutableStateOf<List<ObjectDeposit.Dish>>(initList)

    val editDishes: State<List<ObjectDeposit.Dish>> = _editDishes

    /**
     * Index into editDishes; it can become -1 once the last dish is removed.
     */
    val selectedEditDishIndex = mutableStateOf(0)

    init {
        // The third lambda is empty, so only a response handled by the second lambda changes
        // categories or selection.
        request(
            { ApiManger.INSTANCE.baseApiService.dishListForDeposit() },
            { rsp ->
                // Leading "all" category holding every dish of every category
                val categoryAll =
                    DepositMenu(
                        0,
                        "全部",
                        rsp.dishList.flatMap { it.cateDishList }
                    )
                // Two server categories give three entries with the combined one first, so
                // firstOrNull below always finds it.
                val categories = mutableListOf(categoryAll) + rsp.dishList
                _categories.value = categories
                selectedCategory.value = categories.firstOrNull()
            },
            { },
            isShowDialog = true
        )
    }

    override fun initialState(): DepositPickerUiState {
        return DepositPickerUiState()
    }

    override suspend fun handleIntent(
        intent: DepositPickerUiIntent,
        state: DepositPickerUiState
    ) {

    }

    fun clearEditDish() {
        _editDishes.value = emptyList()
        selectedEditDishIndex.value = 0
    }


    /**
     * Appends the dish and selects it, then returns the new size, e.g. 3 after adding to two
     * dishes.
     */
    fun addEditDish(dish: ObjectDeposit.Dish): Int {
        val newList = editDishes.value + dish
        _editDishes.value = newList
        selectedEditDishIndex.value = newList.size - 1
        return newList.size
    }

    fun removeEditDishAt(index: Int) {
        // removeAt throws before any assignment, so a bad index leaves both the list and the
        // selection unchanged.
        try {
            val newList = editDishes.value.toMutableList()
            newList.removeAt(index)
            _editDishes.value = newList
            // Clamps the selection to the last slot: removing the only dish gives min(-1, 0) = -1.
            selectedEditDishIndex.value = min(newList.size - 1, selectedEditDishIndex.value)
        } catch (e: IndexOutOfBoundsException) {
            //nop
        }
    }


    fun addEditDishCountAt(index: Int, add: Int) {
        try {
            val newList = editDishes.value.toMutableList()
            val dish = newList.removeAt(index)
            val newCount = dish.count + add
            // A count of zero or less drops the dish: count 1 with add -1 gives 0, so it is not
            // re-inserted and the list shrinks.
            if (newCount > 0) newList.add(index, dish.copy(count = newCount))
            _editDishes.value = newList
            selectedEditDishIndex.value = min(newList.size - 1, selectedEditDishIndex.value)
        } catch (e: IndexOutOfBoundsException) {
            //nop
        }
    }

    fun updateEditDishCountAt(index: Int, count: Int) {
        try {
            val newList = editDishes.value.toMutableList()
            val dish = newList.removeAt(index)
            // The size stays the same, so unlike the methods above, the selection needs no
            // clamping.
            newList.add(index, dish.copy(count = count))
            _editDishes.value = newList
        } catch (e: IndexOutOfBoundsException) {
            //nop
        }
    }
}
