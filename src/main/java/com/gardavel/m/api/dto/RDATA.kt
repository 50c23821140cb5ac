/*
 * Holds one message record with category code and name, content, link and read state.
 */
package com.gardavel.m.api.dto

data class RDATA(
    val CreatedAt: String?,
    val CustomerMessageId: String?,
    val IsRead: Boolean?,
    val MessageCategoryWebCode: String?,
    val MessageCategoryWebName: String?,
    val MessageContent: String?,
    val MoveUrl: String?,
    val ReadDateTime: String?
)
