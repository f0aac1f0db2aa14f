package com.elraria.android.app.viewmodel

import androidx.lifecycle.ViewModel

/**
 * 勋章
 */
class MedalViewModel : ViewModel() {
}
