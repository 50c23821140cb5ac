/*
 * Integrity response with string Code, Msg and Data fields.
 */
package com.gardavel.m.api.dto

data class IntegrityResponse(val Code: String, val Msg: String, val Data: String)
