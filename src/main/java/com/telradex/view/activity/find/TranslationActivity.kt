/*
 * Runs a text translator whose request token comes from a script in a local page loaded into a
 * WebView. Each non-empty edit, and each language pick, calls the page's getTK with the escaped
 * input. The page answers through the androidTran bridge, whose jsMethod sends the token, both
 * language labels and the current input to TranslationActionCreator.translate. The result returns
 * as a StringState through the Store, where initViews registers a TranslationReduce and onDestroy
 * removes it.
 */
package com.telradex.view.activity.find

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface

import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.base.reduce.Store
import com.telradex.data.code.RequestCode
import com.telradex.extension.addSimpleTextChange
import com.telradex.extension.gone
import com.telradex.extension.visible
import com.telradex.module.imp.GeneralImp
import com.telradex.redux.action.TranslationActionCreator
import com.telradex.redux.reduce.TranslationReduce
import com.telradex.redux.state.StringState
import com.telradex.view.widget.toolbar.CommonToolbar
import kotlinx.android.synthetic.main.activity_translation.*

class TranslationActivity : BaseActivity() {
    // Set in initViews and unregistered in onDestroy; the !! there assumes initViews has run.
    var translationReduce: TranslationReduce? = null

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, TranslationActivity::class.java))
        }
    }

    // Only StringState updates the view; any other state is ignored.
    override fun onStateChange(state: State) {
        if (state is StringState) {
            renderTranslation(state)
        }
    }

    private fun renderTranslation(state: StringState) {
        // Views may only be changed on the UI thread, so the update is posted there whatever
        // thread delivered the state.
        runOnUiThread {
            // A successful result that is blank or whitespace-only hides the text instead of
            // showing an empty box.
            if (state.result == State.RESULT_SUCCESS && state.msg!!.trim().isNotEmpty()) {
                tv_translation_translatedText.visible()
                tv_translation_translatedText.text = state.msg
            } else {
                tv_translation_translatedText.gone()
            }
        }
    }

    // Escapes text so it can be placed inside a single-quoted JavaScript string literal
    private fun escapeJs(text: String): String = text
        .replace("\\", "\\\\")
        .replace("'", "\\'")
        .replace("\n", "\\n")
        .replace("\r", "\\r")
        .replace("\u2028", "\\u2028")
        .replace("\u2029", "\\u2029")

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {
        CommonToolbar.Builder(this)
            .addTitleText("翻译")
            .setTextColorRes(R.color.black)
            .setBackgroundColorResource(R.color.white)
            .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener {
                finish()
            }).apply()
        tv_translation_srcLanguage.setOnClickListener {
            LanguageSelectActivity.start(this, LanguageSelectActivity.TYPE_SRC, RequestCode.REQUEST_LANGUAGE_SELECT_SRC)
        }
        tv_translation_targetLanguage.setOnClickListener {
            LanguageSelectActivity.start(this, LanguageSelectActivity.TYPE_TARGET, RequestCode.REQUEST_LANGUAGE_SELECT_TARGET)
        }
        iv_translation_clear.setOnClickListener {
            et_translation_inputContent.setText("")
            tv_translation_translatedText.text = ""
            tv_translation_translatedText.gone()
        }
        // For example, typing it's runs getTK('it\'s'). An empty input only hides the clear icon
        // and sends no request.
        et_translation_inputContent.addSimpleTextChange {
            if (it.isNotEmpty()) {
                // The translation is asynchronous: the page computes the token and calls back into
                // JsToJava.
                webview_translation.loadUrl("javascript:getTK('${escapeJs(it)}')")
                iv_translation_clear.visible()
            } else {
                iv_translation_clear.gone()
            }
        }
        tv_translation_translatedText.setOnLongClickListener {
            val content = tv_translation_translatedText.text.toString()
            // Empty text is skipped, so the clipboard is not overwritten with nothing; returning
            // true consumes the long press.
            if (!TextUtils.isEmpty(content)) {
                GeneralImp.copyToClipboard(content)
            }
            true
        }
        webview_translation.settings.javaScriptEnabled = true
        // The bridge is added before loadUrl because WebView exposes injected objects only to
        // pages loaded after the call.
        webview_translation.addJavascriptInterface(JsToJava(), "androidTran")
        webview_translation.loadUrl("file:///android_asset/index.html")

        translationReduce = TranslationReduce()
        Store.instance.addReduce(translationReduce!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        Store.instance.removeReduce(translationReduce!!)
        webview_translation.destroy()
    }


    // Bridge called from the page's script with the computed token
    private inner class JsToJava {
        /**
         * Without this annotation the page script cannot call the method. It reads the labels and
         * input at call time, so it always uses the latest values.
         */
        @JavascriptInterface
        fun jsMethod(paramFromJS: String) {
            TranslationActionCreator.translate(tv_translation_srcLanguage.text.toString(),
                tv_translation_targetLanguage.text.toString(),
                paramFromJS,
                et_translation_inputContent.text.toString())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or an unknown request code returns early, so no new translation is
        // started.
        when (requestCode) {
            RequestCode.REQUEST_LANGUAGE_SELECT_SRC -> {
                if (resultCode == Activity.RESULT_OK) {
                    tv_translation_srcLanguage.text = data!!.getStringExtra("language")
                } else {
                    return
                }
            }
            RequestCode.REQUEST_LANGUAGE_SELECT_TARGET -> {
                if (resultCode == Activity.RESULT_OK) {
                    tv_translation_targetLanguage.text = data!!.getStringExtra("language")
                } else {
                    return
                }
            }
            else -> return
        }
        // Runs the current input again with the new language pair. Unlike the text watcher, this
        // also runs when the input is empty, calling getTK('').
        webview_translation.loadUrl("javascript:getTK('${escapeJs(et_translation_inputContent.text.toString())}')")
    }

    override fun getLayoutId() = R.layout.activity_translation

}
