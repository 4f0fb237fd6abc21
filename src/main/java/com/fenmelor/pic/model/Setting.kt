/*
 * A key/value setting persisted through ActiveAndroid in the "Setting" table and serialized by
 * Gson under "Key" and "Value". borrar and guardar delegate to the inherited delete and save.
 */
package com.fenmelor.pic.model

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Table(name = "Setting")
data class Setting(

    @Column
    @Expose
    @SerializedName("Key")
    var name: String = "",

    @Column
    @Expose
    @SerializedName("Value")
    var value: String = "",

):Model(),Serializable{
    fun borrar(){
        super.delete()
    }
    fun guardar():Long{
        return super.save().toLong()
    }
}
