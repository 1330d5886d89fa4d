/*
 * Counts each setValue in version; observe wraps each observer so that it skips any delivery not
 * newer than the count at the time it subscribed.
 */
package com.peltebex.proxy.tools

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A MutableLiveData that view models expose and set through its public value. An observer gets
 * only the values set after it began observing: the screen takes the current value itself.
 */
open class PublicMutableLiveData<T> : MutableLiveData<T>() {
    private var version = 0

    override fun setValue(value: T?) {
        version++
        super.setValue(value)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val since = version
        // Example: two values set before observe give since = 2, so the replay of the current
        // value is dropped, and the next set, version 3, is delivered.
        super.observe(owner) { if (version > since) observer.onChanged(it) }
    }
}
