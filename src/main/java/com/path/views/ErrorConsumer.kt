/*
 * RxJava consumer that casts each received value to Throwable and hands it to handleError.
 */
package com.path.views

import io.reactivex.functions.Consumer

internal object ErrorConsumer : Consumer<Any> {
    override fun accept(value: Any) {
        val throwable = value as Throwable
        handleError(throwable)
    }

    fun handleError(throwable: Throwable) {
    }
}
