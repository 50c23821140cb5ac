/*
 * Response body with string Code and Msg fields and a string Data payload.
 */
package com.gardavel.m.api.dto

data class CryptoConvertResponse(val Code: String, val Data: String, val Msg: String)
