/*
 * Screen state that holds the selected scale barcode type, which defaults to FF_WWWWW_EEEEE_C.
 */
package com.talvilia.business.setting.device

import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.enum_.ScaleBarcodeEnum

data class ScaleBarCodeUiState (
    val currentCheckType : Int = ScaleBarcodeEnum.FF_WWWWW_EEEEE_C.type,
) : UiState
