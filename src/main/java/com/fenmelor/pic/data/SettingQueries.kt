/*
 * Looks up a single Setting row by its name column through ModelQuery.
 */
package com.fenmelor.pic.data

import com.fenmelor.pic.model.Setting
import com.fenmelor.pic.util.ModelQuery

class SettingQueries : ModelQuery<Setting?>() {
    fun findByName(name: String?): Setting? {
        where("name = ?", name)
        return executeSingle()
    }
}
