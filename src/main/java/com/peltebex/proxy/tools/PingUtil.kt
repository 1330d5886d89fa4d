/*
 * Times how long a host takes to answer through InetAddress.isReachable, and maps every failure to
 * one sentinel value.
 */
package com.peltebex.proxy.tools

import java.net.InetAddress

object PingUtil {
    private const val TIMEOUT_MS = 2000

    /**
     * Failed lookups and unreachable hosts get this ping: 1000 or more counts as unreachable
     * (ServerAdapter's weakest band, ServerClickListener's ServerSelection, filtratePing's range).
     */
    private const val UNREACHABLE = 9999f

    /**
     * Round trip to the host in milliseconds (reachability within TIMEOUT_MS), or UNREACHABLE.
     */
    @JvmStatic
    fun ping(host: String?): Float {
        if (host.isNullOrEmpty()) return UNREACHABLE
        return try {
            // The name lookup happens before the timer starts, so its time is left out of the
            // result.
            val address = InetAddress.getByName(host)
            val start = System.nanoTime()
            // Example: isReachable returning after 45,000,000 ns gives 45.0 ms.
            if (address.isReachable(TIMEOUT_MS)) {
                (System.nanoTime() - start) / 1_000_000f
            } else {
                UNREACHABLE
            }
        } catch (e: Exception) {
            UNREACHABLE
        }
    }
}
