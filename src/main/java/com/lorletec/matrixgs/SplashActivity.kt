/*
 * Picks the first screen at launch and closes itself. The guide check comes before the token
 * check.
 */
package com.lorletec.matrixgs

import android.content.Intent
import android.os.Bundle

import com.lorletec.matrixgs.guide.GuideActivity
import com.lorletec.matrixgs.home.activity.HomeActivity
import com.lorletec.matrixgs.home.cache.HomeCacheHelper
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity
import com.lorletec.matrixgs.login.LoginActivity
import com.lorletec.matrixgs.login.LoginCacheHelper
import com.lorletec.matrixgs.util.MatrixInfoUtil

/**
 * The launcher: the guide once per app version, then login while no token is kept, else home.
 */
class SplashActivity : BaseMatrixActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val next = when {
            // Any mismatch shows the guide, even to a signed-in user; e.g. a stored 12 against a
            // running 13 opens GuideActivity.
            HomeCacheHelper.getAlreadyShowGuideViewVersionCode() != MatrixInfoUtil.getAppVersionCode() -> GuideActivity::class.java
            LoginCacheHelper.getToken() == null -> LoginActivity::class.java
            else -> HomeActivity::class.java
        }
        startActivity(Intent(this, next))
        // Finishing right after starting the next screen keeps the splash out of the back stack.
        finish()
    }
}
