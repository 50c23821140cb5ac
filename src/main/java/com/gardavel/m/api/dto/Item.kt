/*
 * Holds one product entry. Only idx is an Int, and every other field, including minprice, rank and
 * regdate, is kept as a String.
 */
package com.gardavel.m.api.dto

data class Item(
    val idx: Int,
    val minprice: String,
    val notes: String,
    val productbriefdes: String,
    val productcode: String,
    val productdetaildes: String,
    val productfaceimg: String,
    val productname: String,
    val producttype: String,
    val producturl: String,
    val rank: String,
    val rankval: String,
    val regdate: String,
    val zzims: String,
)
