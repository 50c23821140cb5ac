/*
 * Response body holding a code and a message, both as strings.
 */
package com.gardavel.m.api.dto

data class BioInfoResponse(val code: String, val msg: String)
