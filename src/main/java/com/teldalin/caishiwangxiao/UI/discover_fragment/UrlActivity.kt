/*
 * Loads a URL passed as an intent extra into an in-page WebView with JavaScript enabled. The
 * header title follows the loaded page's title, and Back walks the WebView's history before it
 * leaves the screen.
 */
package com.teldalin.caishiwangxiao.UI.discover_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.base.BaseCompatActivity

/**
 * 协议/链接页：在本页的 WebView 里打开 url，标题取网页标题
 */
class UrlActivity : BaseCompatActivity() {

    companion object {
        fun start(context: Context, url: String) {
            val intent = Intent(context, UrlActivity::class.java)
            intent.putExtra("URL", url)
            context.startActivity(intent)
        }
    }

    /**
     * A missing extra becomes an empty string, so loadUrl never receives null.
     */
    private val url by lazy { intent.getStringExtra("URL") ?: "" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.url_activity)
        val title = findViewById<TextView>(R.id.tv_title)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val web = findViewById<WebView>(R.id.UrlWeb)
        web.settings.javaScriptEnabled = true
        // Setting a WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        web.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, loadUrl: String) {
                // Runs after every page load, including links followed in place, so the title
                // tracks the current page.
                title.text = view.title
            }
        }
        web.loadUrl(url)
    }

    override fun onBackPressed() {
        val web = findViewById<WebView>(R.id.UrlWeb)
        // Back steps through pages first; only when there is no history left does the screen
        // close.
        if (web.canGoBack()) web.goBack() else super.onBackPressed()
    }
}
