/*
 * Wraps the private "data" preferences file behind a shared instance. init must run first, because
 * every getter and putter dereferences preferences or editor with !! and throws otherwise. Each
 * put applies its change asynchronously through the one editor made in init, and returns the
 * shared instance for chaining.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

class SharedPrefs {
    var preferences: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null

    /**
     * True once init has set up the preferences.
     */
    val isInitialized: Boolean
        get() = preferences != null
    fun getBoolean(key: String?, defaultValue: Boolean): Boolean {
        return preferences!!.getBoolean(key, defaultValue)
    }

    fun getString(key: String?): String? {
        // A missing key reads as an empty string rather than null.
        return preferences!!.getString(key, "")
    }

    fun getInt(key: String?, defaultValue: Int): Int {
        return preferences!!.getInt(key, defaultValue)
    }


    fun getLong(key: String?): Long {
        return preferences!!.getLong(key, 0)
    }

    fun putBoolean(key: String?, value: Boolean): SharedPrefs {
        editor!!.putBoolean(key, value).apply()
        // Returns Instances.instance rather than this, so a chain started on a separately created
        // SharedPrefs continues on the shared one.
        return Instances.instance
    }

    fun putLong(key: String?, value: Long): SharedPrefs {
        editor!!.putLong(key, value).apply()
        return Instances.instance
    }

    fun putInt(key: String?, value: Int): SharedPrefs {
        editor!!.putInt(key, value).apply()
        return Instances.instance
    }

    @SuppressLint("CommitPrefEdits")
    fun init(context: Context) {
        preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE)
        // The editor is created once and reused for every later put.
        editor = preferences!!.edit()
    }

    companion object Instances {
        @SuppressLint("StaticFieldLeak")
        val instance = SharedPrefs()
    }


}
