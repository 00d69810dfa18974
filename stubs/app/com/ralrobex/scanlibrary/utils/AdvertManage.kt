/*
 * Stand-in for the advertising service, which is not rebuilt: it shows no advert and only logs
 * the call, so the tools page runs as it would with no advert to show.
 */
package com.ralrobex.scanlibrary.utils

import android.app.Activity
import android.util.Log

object AdvertManage {
    fun showAdvert(activity: Activity) {
        Log.i("AdvertManage", "advert stand-in: nothing shown on " + activity.javaClass.simpleName)
    }
}
