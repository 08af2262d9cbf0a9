package com.dorronex.sdk.cn.taptap;

public final class R {
    private R() {}
}
