/*
 * Supplies the CDL variant's settings to the shared application base: its app type, boot activity,
 * AdMob IDs read from string resources, square icon, display name and a fixed build number.
 */
package com.fendarex.android.cdl.app

import com.fendarex.android.cdl.R
import com.fendarex.android.shared.application.AdIdBundle
import com.fendarex.android.shared.application.AppType
import com.fendarex.android.shared.application.BaseApplication

class CDLApplication: BaseApplication() {
    override fun getAppType(): AppType {
        return AppType.CDL
    }

    override fun getBaseActivityType(): Class<*> {
        return CDLBootActivity::class.java
    }

    /**
     * The order is app ID, square unit, then interstitial unit. The base class calls this once in
     * onCreate, after super.onCreate, so getString has a context.
     */
    override fun createAdIdBundle(): AdIdBundle {
        return AdIdBundle(getString(R.string.ad_mobs_app_id),
            getString(R.string.ad_mobs_square),
            getString(R.string.ad_mobs_interstitial))
    }

    override fun squareIconResource(): Int {
       return R.drawable.icon_logo_square
    }

    override fun getAppName(): String {
        return getString(R.string.app_name)
    }

    override fun getBuildNumber(): Int {
        return 142
    }
}
