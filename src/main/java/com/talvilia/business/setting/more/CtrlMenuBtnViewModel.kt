/*
 * Lets the user view and reorder menu option lists, which are stored as JSON in DataStoreUtils
 * with one key per type. changeType loads the list for a type into optList and records that type
 * in viewUiState. movePosition reorders optList and saves it under the key for
 * viewUiState.currentType. It relies on changeType having run first, so that the list and the type
 * match. FetchData opens type 1.
 */
package com.talvilia.business.setting.more

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.UiEvent
import com.talvilia.business.base.data.model.bean.orderMeal.MealOptBean
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.logging.fsLogger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CtrlMenuBtnViewModel : BaseViewModel<CtrlMenuBtnUiState, CtrlMenuBtnUiIntent, UiEvent>() {

    override fun initialState(): CtrlMenuBtnUiState {
        return CtrlMenuBtnUiState()
    }

    /**
     * This list is observed by Compose. Each change replaces it with a new list instead of
     * mutating it, so readers see every update.
     */
    var optList: List<MealOptBean> by mutableStateOf(listOf())

    override suspend fun handleIntent(intent: CtrlMenuBtnUiIntent, state: CtrlMenuBtnUiState) {
        when (intent) {
            CtrlMenuBtnUiIntent.FetchData -> fetchData()
            is CtrlMenuBtnUiIntent.CurrentType -> changeType(intent.type)
            is CtrlMenuBtnUiIntent.MovePosition -> movePosition(intent.from, intent.to)
        }
    }

    private fun movePosition(from: Int, to: Int) {
        val list = optList.toMutableList()
        // Example: with [A, B, C, D], from 0 and to 2, removing A gives [B, C, D], and inserting
        // it at index 2 gives [B, C, A, D]; an index outside the list throws.
        list.add(to, list.removeAt(from))
        optList = list
        // type 2 and 3 use the full-meal lists, anything else the quick-meal list
        when (viewUiState.currentType) {
            2 -> {
                DataStoreUtils.putSyncData("KEY_FULL_MEAL_OPT_LIST", Gson().toJson(optList))
            }

            3 -> {
                DataStoreUtils.putSyncData("KEY_FULL_MEAL_ORDERED_OPT_LIST", Gson().toJson(optList))
            }

            else -> {
                DataStoreUtils.putSyncData("KEY_QUICK_MEAL_OPT_LIST", Gson().toJson(optList))
            }
        }
        fsLogger.debug( "optList:" + optList)
    }

    private fun changeType(type: Int) {
        fsLogger.debug("changeType:$type")
        // Stays null when reading or parsing fails, so an empty list is shown.
        var list : ArrayList<MealOptBean>? = null
        try {
            val menuStr = when (type) {
                2 -> {
                    DataStoreUtils.getSyncData("KEY_FULL_MEAL_OPT_LIST", "")
                }

                3 -> {
                    DataStoreUtils.getSyncData("KEY_FULL_MEAL_ORDERED_OPT_LIST", "")
                }

                else -> {
                    DataStoreUtils.getSyncData("KEY_QUICK_MEAL_OPT_LIST", "")
                }
            }
            // An empty stored string parses to null, which also gives an empty list.
            list = Gson().fromJson<ArrayList<MealOptBean>>(menuStr, object : TypeToken<ArrayList<MealOptBean>>() {}.type
            )
        } catch (e : Exception){
            fsLogger.debug(e.stackTraceToString())
        }
        optList = list ?: listOf()
        viewUiState = viewUiState.copy(currentType = type)
    }

    private fun fetchData() {
        // Type 1 falls into the else branch, so the quick-meal list loads first.
        changeType(1)
    }
}
