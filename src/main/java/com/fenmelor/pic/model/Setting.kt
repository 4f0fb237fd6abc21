package com.fenmelor.pic.model

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import d9.a_2
import d9.c_2
import java.io.Serializable

@Table(name = "Setting")
data class Setting(

    @Column
    @a_2
    @c_2("Key")
    var name: String = "",

    @Column
    @a_2
    @c_2("Value")
    var value: String = "",

):Model(),Serializable{
    fun borrar(){
        super.delete()
    }
    /**
     * Returns the row id from save(), widened to Long.
     */
    fun guardar():Long{
        return super.save().toLong()
    }
}
