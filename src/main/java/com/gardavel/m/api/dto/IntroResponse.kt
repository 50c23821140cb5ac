/*
 * Intro response carrying Code, Msg and Data, all as strings.
 */
package com.gardavel.m.api.dto

data class IntroResponse(val Code: String, val Msg: String, val Data: String)
