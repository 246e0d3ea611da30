/*
 * Marker intent type for the self-run screen, with no fields or behavior.
 */
package com.talvilia.business.takeout.self

import com.talvilia.business.base.UiIntent

class SelfrunUiIntent : UiIntent
