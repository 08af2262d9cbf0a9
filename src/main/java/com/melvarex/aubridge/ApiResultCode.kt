package com.melvarex.aubridge

import kotlinx.serialization.Serializable

/**
 * Outcome of one Ask, sent to Unity by name in Reply's api_result_code.
 */
@Serializable
enum class ApiResultCode {
    Ok,
    Unknown,
    InvalidBuffer,
    NotFound,
    Repeated
}
