package com.tools.box.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import kotlin.reflect.KProperty

/**
 * A property kept in the app's shared preferences under [name], [default] until it is set. The
 * owner (an activity, or an attached fragment) gives the context.
 */
class Preference<T>(private val name: String, private val default: T) {

    /**
     * Only Boolean and String defaults work. Any other type throws on first read or write, not at
     * declaration.
     */
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val prefs = prefs(thisRef)
        @Suppress("UNCHECKED_CAST")
        return when (default) {
            is Boolean -> prefs.getBoolean(name, default)
            is String -> prefs.getString(name, default)
            else -> throw IllegalArgumentException("unsupported preference type")
        } as T
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = prefs(thisRef).edit()
        when (value) {
            is Boolean -> editor.putBoolean(name, value)
            is String -> editor.putString(name, value)
            else -> throw IllegalArgumentException("unsupported preference type")
        }
        // apply writes to disk in the background. Reads through the same preferences see the value
        // at once.
        editor.apply()
    }

    private fun prefs(thisRef: Any?): SharedPreferences {
        // A detached fragment throws in requireContext. An owner that is neither a fragment nor a
        // Context fails the cast.
        val context = if (thisRef is Fragment) thisRef.requireContext() else thisRef as Context
        return context.getSharedPreferences("tools_box", Context.MODE_PRIVATE)
    }
}
