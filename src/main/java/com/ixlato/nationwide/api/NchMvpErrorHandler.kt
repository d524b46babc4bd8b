/*
 * Turns a failure from the MVP layer into a message for the user. For HTTP errors it parses the
 * error body with Gson into ApiErrorMessage and returns that message; network, JSON and other
 * failures are only logged. Any case that yields no message falls back to defaultErrorMessage.
 */
package com.ixlato.nationwide.api

import com.ixlato.lib.mvp2.Mvp
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException

import java.io.IOException

import okhttp3.ResponseBody

import retrofit2.HttpException

import timber.log.Timber

class NchMvpErrorHandler(
    private val defaultErrorMessage: String,
    private val gson: Gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
) : Mvp.ErrorHandler {

    override fun onError(e: Throwable): String {
        var message: String? = null

        if (e is HttpException) {
            val responseBody = e.response()?.errorBody()
            message = readHttpException(responseBody)
        } else if (e is IOException) {
            Timber.d(e, "A network or conversion error happened")
        } else if (e is JsonParseException) {
            Timber.e(e, "Error converting json using gson")
        } else {
            Timber.e(e, "Error in the error handler")
        }

        return message ?: defaultErrorMessage
    }

    private fun readHttpException(errorBody: ResponseBody?): String? {
        var message: String? = null
        if (errorBody != null) {
            // string() consumes the body, which OkHttp allows only once.
            val responseBodyString = errorBody.string()
            if (responseBodyString != null) {
                try {
                    val errorMessage = gson.fromJson(responseBodyString, ApiErrorMessage::class.java)
                    message = errorMessage.message
                } catch (t: Exception) {
                    Timber.e(t, "Error converting error body responseBody to message")
                }

            }
        }
        return message
    }
}
