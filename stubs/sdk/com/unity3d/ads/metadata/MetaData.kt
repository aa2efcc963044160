// Stand-in for the Unity Ads SDK's metadata, which no registry here serves: committed values are kept.
package com.unity3d.ads.metadata

import android.content.Context

class MetaData(private val context: Context) {
    private val values = HashMap<String, Any>()

    fun set(key: String, value: Any) {
        values[key] = value
    }

    fun commit() {
        committed.putAll(values)
    }

    companion object {
        val committed = HashMap<String, Any>()
    }
}
