/*
 * Passes each Beacon configuration update list to a.access$5600, together with the outer a
 * instance this listener was built with.
 */
package com.alibaba.sdk.android.push.a;

import com.alibaba.sdk.android.beacon.Beacon;

import java.util.List;

/**
 * 把 {@code Beacon} 的配置更新转交给外部类 {@code a} 处理.
 */
final class b implements Beacon.OnUpdateListener {

    b(a outer) {
        this.a_4 = outer;
    }

    @Override
    public final void onUpdate(List<Beacon.Config> value) {
        a.access$5600(a_4, value);
    }

    final a a_4;
}
