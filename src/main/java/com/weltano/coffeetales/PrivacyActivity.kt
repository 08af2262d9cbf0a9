/*
 * Gates entry to the Unity activity behind a one-time consent dialog. On create it reads a boolean
 * from the PlayerPrefs shared preferences; if it is true it goes straight on, otherwise it shows a
 * dialog whose HTML body lists the policy links. Agreeing stores true and goes on; refusing
 * finishes this activity without storing anything, so the dialog appears again on the next launch.
 * Going on initializes the Adjust SDK and then starts the launcher activity by class name.
 */
package com.weltano.coffeetales

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.core.content.edit
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel

class PrivacyActivity : Activity(), DialogInterface.OnClickListener {
    private val privacyContent = "我已阅读并同意 " +
            "<a href='https://docs.example/privacy'>《隐私政策》</a>、 " +
            "<a href='https://docs.example/terms'>《用户服务协议》</a>、 " +
            "<a href='https://docs.example/sensitive-info'>《敏感信息说明》</a>"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 判断是否已经点击确定
        if (isPrivacyAccepted()) {
            enterUnityActivity()
        }else { // 显示弹窗
            showPrivacyDialog()
        }
    }
    // 显示协议的弹窗内容
    private fun showPrivacyDialog() {
        val webView = WebView(this)
        webView.loadData(privacyContent, "text/html", "utf-8")
        // setCancelable(false) stops back presses and outside taps from dismissing it, so only the
        // two buttons close it, both routed to onClick.
        AlertDialog.Builder(this)
            .setCancelable(false)
            .setView(webView)
            .setTitle("提示")
            .setNegativeButton("拒绝", this)
            .setPositiveButton("同意", this)
            .show()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Any other button value falls through with no action; this dialog sets no neutral button.
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                // Stored before launching, so a later start skips the dialog.
                setPrivacyAccepted(true)
                enterUnityActivity()
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                finish()
            }
        }
    }
    // 进入 Unity 首页
    private fun enterUnityActivity() {
        //这里是Adjust集成代码
        val config = AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION);
        // 打开控制台日志
        config.setLogLevel(LogLevel.WARN);
        Adjust.initSdk(config);
        // The target is named as a string, so renaming KotlinLauncherActivity means updating this
        // text too.
        val intent = Intent()
        // 设置启动的Activity类名
        intent.setClassName(this, "com.weltano.coffeetales.KotlinLauncherActivity")
        startActivity(intent)
    }
    // 设置协议已接受状态
    private fun setPrivacyAccepted(isAccepted: Boolean) {
        // Writes the same file and key that isPrivacyAccepted reads; changing one without the
        // other would reset consent.
        val sharedPreferences = getSharedPreferences("PlayerPrefs", Context.MODE_PRIVATE)
        sharedPreferences.edit {
            putBoolean("PrivacyAcceptedKey", isAccepted)
        }
    }
    // 判断是否已接受协议
    private fun isPrivacyAccepted(): Boolean {
        val sharedPreferences = getSharedPreferences("PlayerPrefs", Context.MODE_PRIVATE)
        // A missing key defaults to false, so a fresh install shows the dialog.
        return sharedPreferences.getBoolean("PrivacyAcceptedKey", false)
    }
}
