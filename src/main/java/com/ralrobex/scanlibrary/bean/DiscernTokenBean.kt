package com.ralrobex.scanlibrary.bean

/** The image service's access token. */
data class DiscernTokenBean(val access_token: String?)
