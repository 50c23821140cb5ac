/*
 * Carries the list of notification entries inside a notification response.
 */
package com.gardavel.m.api.dto

data class NotificationResult(
    val news: List<NotificationNews>
)
