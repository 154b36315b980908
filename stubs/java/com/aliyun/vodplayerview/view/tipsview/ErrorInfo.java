// Stand-in for the Aliyun player UI module's tips-view ErrorInfo: the error a tip is shown for.
package com.aliyun.vodplayerview.view.tipsview;

public enum ErrorInfo {
    Normal
}
