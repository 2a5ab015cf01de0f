/*
 * RxJava consumer that casts each value to an Optional of SimpleResponse, unchecked for the
 * element type, and hands it to handleResponse.
 */
package com.path.views

import com.path.server.path.response2.SimpleResponse
import io.reactivex.functions.Consumer
import java8.util.Optional

internal object ResponseConsumer : Consumer<Any> {
    override fun accept(value: Any) {
        val response = value as Optional<SimpleResponse>
        handleResponse(response)
    }

    fun handleResponse(response: Optional<SimpleResponse>) {
    }
}
