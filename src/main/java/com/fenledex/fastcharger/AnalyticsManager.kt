/*
 * Declares the analytics contract: named events with key-value properties, plus user properties.
 */
package com.fenledex.fastcharger

import androidx.core.util.Pair

interface AnalyticsManager {
    fun track(event: String, vararg properties: Pair<String, Any>)
    fun setUserProperty(key: String, value: Any)
}
