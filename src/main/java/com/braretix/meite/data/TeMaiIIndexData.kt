/*
 * Wraps an optional array of GoodsData together with a type that getItemType returns unchanged.
 */
package com.braretix.meite.data

import com.b.a.a.a.b.b_2
import com.obdeno.common.util.JsonInterface

data class TeMaiIIndexData(val datas: Array<com.braretix.meite.data.GoodsData>?, val type: Int) :b_2,JsonInterface{

    override fun getItemType(): Int {
        return type
    }




}
