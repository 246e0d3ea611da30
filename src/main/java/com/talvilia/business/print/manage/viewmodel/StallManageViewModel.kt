/*
 * Loads the stall list from the API into the UI state and keeps the visible list in step with the
 * selected style index. stallList fills showingStallList from one of three lists, chosen by
 * selectedType. updateStallStyleList moves the check mark to the style at position and stores that
 * position in selectedType, which the next stallList call uses to pick the list.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.print.Stall
import com.talvilia.business.base.net.ApiManger
import com.talvilia.views.toast.ToastManager
import unnamed.updateElement

class StallManageViewModel : BaseViewModel<StallManageState, StallManageIntent, StallManageEvent>() {

    override fun initialState() = StallManageState()

    override suspend fun handleIntent(intent: StallManageIntent, state: StallManageState) {
        TODO("Not yet implemented")
    }


    fun stallList() {
        request(
            block = { ApiManger.INSTANCE.baseApiService.stallList() },
            success = {
                uiState.stallListRsp.value = it
                uiState.run {
                    stallListRsp.value = it
                    showingStallList.clear()
                    // Index 0, 1 and 2 pick stallList, ktStallList and tagStallList. Any other
                    // index shows no real stalls, only the trailing entry.
                    val list = when(selectedType.value){
                        0 -> it.stallList
                        1 -> it.ktStallList
                        2 -> it.tagStallList
                        else -> arrayListOf()
                    }
                    // A null list adds nothing, but the trailing entry is still appended.
                    list?.toList()?.let{
                        showingStallList.addAll(it)
                    }
                    // Placeholder entry appended after the real stalls
                    showingStallList.add(Stall(1, 1, "", true, 1, "", "", "", ""))
                }
            },
            error = { ToastManager.showToast(it.message) },
            isShowDialog = false
        )
    }

    fun updateStallStyleList(position: Int) {
        uiState.stallStyleList.updateElement( { it.isCheck }, { it.copy(isCheck = false) })
        uiState.stallStyleList.updateElement( { it == uiState.stallStyleList[position] }, { it.copy(isCheck = true) })
        uiState.run {
            selectedType.value = position
        }
    }

}
