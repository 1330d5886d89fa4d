/*
 * Gives each view model one repository, built by its subclass on first access.
 */
package com.base

import androidx.lifecycle.ViewModel
import app.core.Placeholder

abstract class BaseViewModel : ViewModel() {

    val repository: Placeholder by lazy { createRepository() }


    abstract fun createRepository(): Placeholder
}
