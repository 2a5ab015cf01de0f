package com.path.view.lifecycle

import android.arch.lifecycle.q

class DefaultValueLiveData<T>(private val defaultValue : T) : q<T>() {
    override fun a(): T? {
        return super.a() ?: defaultValue
    }
}
