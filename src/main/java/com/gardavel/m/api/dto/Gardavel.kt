/*
 * Pairs a date string with its list of Item product entries.
 */
package com.gardavel.m.api.dto

data class Gardavel(val date: String, val item: List<Item>)
