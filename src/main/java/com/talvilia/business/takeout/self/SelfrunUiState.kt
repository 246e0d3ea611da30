/*
 * Marker state type for the self-run screen that holds no data.
 */
package com.talvilia.business.takeout.self

import com.talvilia.business.base.UiState

class SelfrunUiState : UiState
