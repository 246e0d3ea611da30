package com.talvilia.business.login

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

// Provides the LoginViewModel to the login screens.
val LocalLoginViewModel: ProvidableCompositionLocal<LoginViewModel> = compositionLocalOf { LoginViewModel() }
