package com.peltebex.proxy.tools

import androidx.lifecycle.MutableLiveData

/**
 * A MutableLiveData that view models expose and set through its public value.
 */
open class PublicMutableLiveData<T> : MutableLiveData<T>()
