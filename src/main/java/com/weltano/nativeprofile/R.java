package com.weltano.nativeprofile;

public final class R {
    private R() {
    }
}
