/*
 * Fetches the single GroupProduct whose idGroupProduct equals the id, or null when none matches.
 */
package com.fenmelor.pic.data.cmqaxum2

import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProduct
import com.fenmelor.pic.util.ModelQuery

class GroupProductQueries : ModelQuery<GroupProduct>() {

    fun findByID(id: Long?): GroupProduct? {
        where("idGroupProduct = ?", id)
        return executeSingle()
    }


}
