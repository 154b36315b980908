/*
 * Base converter for OkGo callbacks: it reads the whole body as text, closes the response, and
 * returns either the text itself or a Gson-built object of the subclass's type argument.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import com.google.gson.Gson
import com.lzy.okgo.callback.AbsCallback
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Turns the reply into the type the subclass names, e.g. `object : JsonCallback<BaseEntity<X>>()`:
 * text for String, Gson for anything else.
 */
abstract class JsonCallback<T> : AbsCallback<T>() {

    override fun convertResponse(response: okhttp3.Response): T? {
        val text = response.body()?.string()
        // string() has already read the whole body, so closing right after loses nothing.
        response.close()
        if (text == null) return null
        // Reads the type argument of the direct superclass, so a concrete subclass must fix T; a
        // subclass that is generic itself is not a ParameterizedType with a concrete class there.
        val type: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        @Suppress("UNCHECKED_CAST")
        return if (type == String::class.java) text as T else Gson().fromJson<T>(text, type)
    }
}
