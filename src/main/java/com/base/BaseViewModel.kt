package com.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.Placeholder

abstract class BaseViewModel : ViewModel() {

    val repository: Placeholder by lazy { createRepository() }

    // Both instances are created but not kept
    init {
        MutableLiveData(false)
        MutableLiveData<Any>()
    }


    abstract fun createRepository(): Placeholder
}
