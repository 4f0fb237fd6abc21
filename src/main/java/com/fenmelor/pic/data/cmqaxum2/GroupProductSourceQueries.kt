/*
 * Lists every GroupProductSource whose IdGroupProduct column equals the given group id; list
 * elements are typed nullable.
 */
package com.fenmelor.pic.data.cmqaxum2

import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductSource
import com.fenmelor.pic.util.ModelQuery

class GroupProductSourceQueries : ModelQuery<GroupProductSource>() {

    fun findByGroupProduct(groupId: Long?): List<GroupProductSource?> {
        where("IdGroupProduct = ?", groupId)
        return execute()
    }


}
