package db

import ya.l_2

/**
 * get maps a key of type T to a value of type V.
 */
interface d_2<T, V> : e_2<V>, l_2<T, V> {
    fun get(key: T): V
    fun h(): a_2<T, V>

    interface a_2<T, V> : db.a_2, na.b_2, l_2<T, V>
}
