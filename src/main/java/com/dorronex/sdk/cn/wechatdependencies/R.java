package com.dorronex.sdk.cn.wechatdependencies;

public final class R {
    private R() {}
}
