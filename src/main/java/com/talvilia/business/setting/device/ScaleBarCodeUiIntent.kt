/*
 * Intents for the scale barcode setting screen: load the stored type, or submit a new one.
 */
package com.talvilia.business.setting.device

import com.talvilia.business.base.UiIntent

sealed class ScaleBarCodeUiIntent : UiIntent {

    data object FetchData : ScaleBarCodeUiIntent()

    data class CheckType(var checkType : Int) : ScaleBarCodeUiIntent()

}
