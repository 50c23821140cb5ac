/*
 * List response made of the RCODE and RMSG strings plus an RDATA list.
 */
package com.gardavel.m.api.dto

data class MsgListResponse(val RCODE: String, val RDATA: List<RDATA>, val RMSG: String)
