package com.weltano.interop.lifecyles

import android.content.Intent

/**
 * Activity callbacks that KotlinLauncherActivity passes on through Bridge; each wrapper overrides
 * only those it needs.
 */
interface IActivityLifeCycle {
    fun onCreate() {}

    fun onDestroy() {}

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {}
}
