package com.elraria.android.app.viewmodel

import androidx.lifecycle.ViewModel

/**
 * 客服
 */
class CustomServiceViewModel : ViewModel() {

}
