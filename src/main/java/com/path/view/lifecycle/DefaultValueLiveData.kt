package com.path.view.lifecycle

import android.arch.lifecycle.MutableLiveData

class DefaultValueLiveData<T>(private val defaultValue : T) : MutableLiveData<T>() {
    override fun getValue(): T? {
        return super.getValue() ?: defaultValue
    }
}
