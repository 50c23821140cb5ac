package com.gardavel.m.api.dto

/**
 * Wraps the product list under the single "gardavel" key.
 */
data class FinishInfoResponse(val gardavel: Gardavel)
