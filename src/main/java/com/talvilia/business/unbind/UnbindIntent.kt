/*
 * Intent type the unbind view model accepts; it has no fields.
 */
package com.talvilia.business.unbind

import com.talvilia.business.base.UiIntent

class UnbindIntent : UiIntent
