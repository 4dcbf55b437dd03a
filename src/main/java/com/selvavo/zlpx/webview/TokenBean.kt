package com.selvavo.zlpx.webview

/**
 * The login token handed to H5 pages by the bridge's getToken handler, as JSON {"token": "..."}.
 */
data class TokenBean(val token: String)
