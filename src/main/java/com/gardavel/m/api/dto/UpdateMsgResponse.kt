/*
 * Holds code and message strings; RDATA here is a nullable String, not the RDATA type.
 */
package com.gardavel.m.api.dto

data class UpdateMsgResponse(
    val RCODE: String,
    val RMSG: String,
    val RDATA: String?
)
