package com.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.Placeholder

abstract class BaseViewModel<R : Placeholder> : ViewModel() {

    val repository: R by lazy { createRepository() }

    // Both instances are created but not kept
    init {
        MutableLiveData(false)
        MutableLiveData<Any>()
    }


    abstract fun createRepository(): R
}
