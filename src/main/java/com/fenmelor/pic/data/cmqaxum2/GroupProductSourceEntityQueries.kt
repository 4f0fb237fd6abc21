/*
 * Single-row lookup of GroupProductSourceEntity; despite the method name, the match is on the
 * idSource string column.
 */
package com.fenmelor.pic.data.cmqaxum2

import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductSourceEntity
import com.fenmelor.pic.util.ModelQuery

class GroupProductSourceEntityQueries : ModelQuery<GroupProductSourceEntity>() {

    fun findByID(idSource: String?): GroupProductSourceEntity? {
        where("idSource = ?", idSource)
        return executeSingle()
    }


}
