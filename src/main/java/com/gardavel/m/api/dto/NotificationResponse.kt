/*
 * Wraps a notification result with an ok flag and untyped error messages.
 */
package com.gardavel.m.api.dto

data class NotificationResponse(
    val result: NotificationResult,
    val errorMessages: Any,
    val isOk: Boolean
)
