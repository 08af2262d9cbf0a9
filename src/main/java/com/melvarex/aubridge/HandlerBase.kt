/*
 * Base for handlers that turn a Base64 string into a protobuf parameter, run the subclass logic
 * and return a HandleResult. handle decodes the string through parse and returns InvalidBuffer if
 * decoding or parsing fails. Otherwise it calls handleInternal and logs the parameter before the
 * call and the result after it. Subclasses supply interfaceCode and the parameter and result
 * classes.
 */
package com.melvarex.aubridge

import android.util.Base64
import android.util.Log
import com.google.protobuf.Message

abstract class HandlerBase<TParam: Message, TResult: Message> {
    companion object {
        private const val TAG = "HandlerBase"
        private fun <TMessage : Message> parse(message: String, clazz: Class<TMessage>): TMessage? {
            try {
                // Finds the static parseFrom(ByteArray) method of the protobuf message class by
                // reflection, because only the Class object is known at runtime.
                val parseFrom = clazz.getMethod("parseFrom", ByteArray::class.java)
                return parseFrom.invoke(null, Base64.decode(message, Base64.DEFAULT)) as TMessage
            }
            catch (e: Exception) {
                Log.e(TAG, "Failed to parse message: $message, clazz: ${clazz.name}")
            }

            return null
        }
    }
    abstract val interfaceCode: Int
    abstract val paramClass: Class<TParam>
    abstract val resultClass: Class<TResult>

    protected abstract suspend fun handleInternal(order: Int, param: TParam): HandleResult<TResult>

    public suspend fun handle(order: Int, message: String) : HandleResult<TResult> {
        val param = parse(message, paramClass) ?: return HandleResult.withError(ApiResultCode.InvalidBuffer)
        Log.i(TAG, "HandlerBase handle, interface: $interfaceCode, param: $param")
        val ret = handleInternal(order, param)
        Log.i(TAG, "HandlerBase handle, interface: $interfaceCode, result: $ret")

        return ret
    }
}
