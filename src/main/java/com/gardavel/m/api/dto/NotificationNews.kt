/*
 * Holds one notification entry: message content, link, title, read state, and creation and update
 * audit fields.
 */
package com.gardavel.m.api.dto

/**
 * Every property is nullable, so any of them may be absent.
 */
data class NotificationNews(
    val customerMessageId: String?,
    val customerId: String?,
    val mtno: String?,
    val messageCategoryWebCode: String?,
    val messageContent: String?,
    val moveUrl: String?,
    val isRead: Boolean?,
    val readDateTime: String?,
    val createdBy: String?,
    val createdAt: String?,
    val createdMenuId: String?,
    val updatedBy: String?,
    val updatedAt: String?,
    val updatedMenuId: String?,
    val title: String?
)
