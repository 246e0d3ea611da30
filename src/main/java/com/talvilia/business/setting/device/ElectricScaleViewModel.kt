/*
 * Builds the electric scale page state. FetchData reads a JSON-encoded ElectricScale from
 * DataStoreUtils, pairs it with a fixed list of two scale types, and uses the saved scale as both
 * cacheScale and the initial selectScale. CheckScale then changes only selectScale. Nothing in
 * this class writes the selection back to storage or changes chooseScaleDlg.
 */
package com.talvilia.business.setting.device

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.UiEvent
import com.talvilia.business.base.data.model.bean.ElectricScale
import com.talvilia.business.base.data.model.bean.electricScale.ElecScaleType
import com.talvilia.datastore.DataStoreUtils
import com.google.gson.Gson

class ElectricScaleViewModel: BaseViewModel<ElectricScaleUiState, ElectricScaleUiIntent, UiEvent>() {

    override fun initialState(): ElectricScaleUiState = ElectricScaleUiState()

    override suspend fun handleIntent(intent: ElectricScaleUiIntent, state: ElectricScaleUiState) {
        when (intent) {
            is ElectricScaleUiIntent.FetchData -> fetchData()
            is ElectricScaleUiIntent.CheckScale -> checkScale(intent.scale)
        }
    }

    private fun checkScale(scale: ElectricScale) {
        viewUiState = viewUiState.copy(selectScale = scale)
    }

    private fun fetchData() {
        // Any exception while reading or parsing leaves the cached scale null instead of failing
        // the whole load.
        val cacheScale = try{
            val json: String =
                DataStoreUtils.getSyncData("key_selected_electric_scale", "")
            Gson().fromJson(json, ElectricScale::class.java)
        } catch (e: Exception) {
            null
        }

        val scaleList = arrayListOf<ElectricScale>()
        scaleList.add(
            ElectricScale(
                ElecScaleType.DAHUA_ACS_15AB.scaleName,
                ElecScaleType.DAHUA_ACS_15AB.scaleModel,
                ElecScaleType.DAHUA_ACS_15AB.scaleId
            )
        )
        scaleList.add(
            ElectricScale(
                ElecScaleType.DINGJIAN_ACS_PBX_OS2.scaleName,
                ElecScaleType.DINGJIAN_ACS_PBX_OS2.scaleModel,
                ElecScaleType.DINGJIAN_ACS_PBX_OS2.scaleId
            )
        )

        // Both fields start from the same cached value, so the selection equals the saved scale
        // until a CheckScale intent arrives.
        viewUiState = viewUiState.copy(scaleList = scaleList, cacheScale = cacheScale, selectScale = cacheScale)
    }
}
