package com.telradex.view.activity.home

import android.content.Context
import android.content.Intent
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.base.reduce.Store
import com.telradex.data.config.Config
import com.telradex.data.entity.VersionUpdata
import com.telradex.extension.md5
import com.telradex.module.imp.FileImp
import com.telradex.module.imp.GeneralImp
import com.telradex.module.imp.LogImp
import com.telradex.module.tools.Preferences
import com.telradex.redux.action.GeneralActionCreator
import com.telradex.redux.reduce.GeneralReduce
import com.telradex.redux.reduce.UserReduce
import com.telradex.redux.state.CommonState
import com.telradex.redux.state.GenericState
import com.telradex.view.activity.general.GuideActivity
import com.telradex.view.widget.dialog.TelradexTextDialog

/**
 * 启动页，所有进入时都会显示
 *
 */
class SplashActivity : BaseActivity() {

    override fun initViews() {
        // When TEST_IM is set, none of the startup steps run.
        if (!Config.TEST_IM) {
            // 清理存储卡上的log
            FileImp.clearFileWithSizeLimit("${Config.ROOT}/log/telradexError.log", 1024 * 1024 * 20L)
            FileImp.clearFileWithSizeLimit("${Config.ROOT}/log/telradexLog.log", 1024 * 1024 * 20L)

            // Config setup starts only after both storage permissions are granted.
            requestRuntimePermissions(arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest
                    .permission.READ_EXTERNAL_STORAGE), object : BaseActivity.GrantedResult() {
                override fun onGranted(context: Context) {
                    prepareSetupConfig()
                }

                // The dialog has no cancel button and cannot be dismissed, so startup stops here
                // when access is denied.
                override fun onDenied(context: Context) {
                    TelradexTextDialog.init(context)
                            .setDialogCenterText("用户未授予该应用存取本地数据的权限，app无法正常使用")
                            .setCancelButtonVisibility(false)
                            .setDialogCancelable(false)
                            .show()
                }
            })

            // 生成.nomedia文件，防止相册中生成预览
            FileImp.createNoMedia(Config.TEMP)
        }
    }

    private fun prepareSetupConfig() {
        // A 16-character random string is stored before any server request is made.
        Config.setRandomStr(GeneralImp.getRandomString(16))

        // 注册 Reduce
        arrayOf(GeneralReduce(), UserReduce()).forEach { Store.instance.addReduce(it) }

        // 获取服务器配置相关
        GeneralActionCreator.fetchServerConfig(Preferences.getString("server_config").orEmpty().md5())
        GeneralActionCreator.checkUpdata()
    }

    private fun prepare() {
        val showGuide = Preferences.getInt("show_guide", 0)
        // A default of 0 means the guide has never been shown, so it is opened instead of login or
        // main.
        if (0 == showGuide) {
            GuideActivity.start(this@SplashActivity)
        } else {
            try {
                // A null token throws here. The catch below then opens LoginActvity as well.
                val cls= if (Preferences.getUserToken()!!.isEmpty())
                LoginActvity::class.java
            else if (Preferences.getNimToken()!!.isEmpty())
                LoginActvity::class.java
            else
                MainActivity::class.java
                startActivity(Intent(this@SplashActivity, cls))
                finish()
                // Applies the fade transition to the finish of this activity.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }catch ( e:Exception){
                LogImp.logException(e)
                startActivity(Intent(this@SplashActivity, LoginActvity::class.java))

            }
        }
    }

    override fun onStateChange(state: State) {
        when (state) {
            is GenericState<*> -> this.renderGeneralState(state)
            is CommonState<*> -> this.renderCommonState(state)
        }
    }

    private fun renderCommonState(state: CommonState<*>) {
        when (state.type) {
            // Config is only applied on the main thread. On failure the locally stored config is
            // used instead. If that still leaves OSS_END_POINT empty, the warning dialog is shown
            // and navigation is skipped.
            GeneralReduce.ACTION_FETCH_SERVER_CONFIG -> runOnUiThread {
                if (State.RESULT_SUCCESS == state.result) {
                    GeneralImp.setupConfig(this@SplashActivity, state.data as String)
                } else {
                    GeneralImp.loadServerConfigFromLocal(this@SplashActivity)
                    if (Config.OSS_END_POINT.isEmpty()) {
                        alterWarning()
                        return@runOnUiThread
                    }
                }
                prepare()
            }
        }
    }

    /**
     * 当配置获取失败时，并且在request runtime permission没有denied的情况下，弹窗提示
     */
    private fun alterWarning() {
        TelradexTextDialog.init(this)
                .setDialogCenterText("获取服务器配置失败，请稍后再试")
                .setDialogCancelable(false)
                .setCancelButtonVisibility(false)
                .setRightButton("关闭") { _, dialog ->
                    dialog.dismiss()
                    // Closing the warning ends every activity in the task stack.
                    ActivityTaskStack.finishAll()
                }
                .show()
    }

    private fun renderGeneralState(state: GenericState<*>) = when (state.type) {
        GeneralReduce.ACTION_CHECKOUT_UPDATA -> runOnUiThread {
            if (State.RESULT_SUCCESS == state.result) {
                // A failed cast of the data is only logged, and server_version is left unchanged.
                try {
                    Preferences.saveString(
                            "server_version",
                            (state.data as VersionUpdata).app_version
                    )
                } catch (e: Exception) {
                    LogImp.logException(e)
                }
            }
        }
        else -> {
        }
    }


    override fun getLayoutId(): Int = R.layout.activity_splash
}
