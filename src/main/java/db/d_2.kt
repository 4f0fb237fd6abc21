package db

import kotlin.reflect.KProperty

/**
 * get maps a key of type T to a value of type V.
 */
interface d_2<T, V> : KProperty<V>, Function1<T, V> {
    fun get(key: T): V
    fun h(): a_2<T, V>

    interface a_2<T, V> : KProperty.Getter<V>, kotlin.reflect.KFunction<V>, Function1<T, V>
}
