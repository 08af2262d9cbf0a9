/*
 * Pairs an ApiResultCode with an optional protobuf result, and the companion factories keep Ok
 * tied to a present message.
 */
package com.melvarex.aubridge

import android.util.Log
import com.google.protobuf.Message

data class HandleResult<TResult: Message>(val apiResultCode: ApiResultCode, val result: TResult?) {
    companion object {
        fun <TResult: Message> withError(apiResultCode: ApiResultCode): HandleResult<TResult> {
            // Ok with no message is refused: the call is logged and becomes Unknown, so callers
            // never get Ok with a null result.
            if (apiResultCode == ApiResultCode.Ok){
                Log.e("HandlerResult", "Can not invoke this api with ok")
                return HandleResult<TResult>(ApiResultCode.Unknown, null)
            }
            return HandleResult<TResult>(apiResultCode, null)
        }

        fun <TResult: Message> withMessage(message: TResult): HandleResult<TResult> {
            return HandleResult<TResult>(ApiResultCode.Ok, message)
        }
    }
}
