// Stand-in for Tingyun (NBS) WebViewClient: the platform WebViewClient as is.
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebViewClient;

public class NBSWebViewClient extends WebViewClient {
}
