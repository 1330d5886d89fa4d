/*
 * Builds the endpoint URLs once from a base address that the api.url system property can override.
 */
package com.base.bean

object NetWorkUrl {

    /**
     * This is read when the object is first used, so later changes to the property do not reach
     * the URLs.
     */
    private val ipAddress: String = System.getProperty("api.url", "http://api.service.example")
    private const val doc = ""
    private const val conf = "/configInfo"
    val getConfig = ipAddress + doc + conf

    private const val vps = "/vpslist"
    val getVpsList = ipAddress + doc + vps

    private const val ping = "/client/servers"
    /**
     * These paths join the base address directly, without the doc segment used by the two URLs
     * above.
     */
    val uploadPing = ipAddress + ping

    private const val state = "/client/useserver"
    val uploadState = ipAddress + state


    private const val location = "/util/ip2loc"
    val ipLocation = ipAddress + location

    private const val location2 = "/util/ipJson"
    val ipLocation2 = ipAddress + location2


    private const val submit = "/feedback/add"
    val Submit = ipAddress + submit

    const val Privacy = "http://www.service.example/privacy.html"

    private const val t = "/key"
    val test = ipAddress + t
}
