// Stand-in for the Aliyun player UI module's OnStoppedListener: told when playback is stopped.
package com.aliyun.vodplayerview.listener;

public interface OnStoppedListener {
    void onStop();
}
