/*
 * Tests the order of the floating menu's keys and its Chinese labels and closed-entry texts.
 */
package com.dorronex.sdk.cn

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class NativeCnFloatingMenuTest {
    @Test
    fun keysPutCouponAndActivityAfterGiftsAndShareLast() {
        // With all three flags false the keys equal KEYS. With all true, coupon and activity sit
        // after gifts, and share goes last.
        assertArrayEquals(NativeCnFloatingMenu.KEYS, NativeCnFloatingMenu.keys(false, false, false))
        assertArrayEquals(arrayOf("account", "orders", "wallet", "customer", "switch", "gifts", "coupon", "activity", "community", "recommendations", "share"),
            NativeCnFloatingMenu.keys(true, true, true))
    }

    @Test
    fun labelsAndClosedDetails() {
        assertEquals("订单", NativeCnFloatingMenu.label("orders"))
        // An unknown key gets an empty label but a generic closed text, while coupon and wallet
        // have texts of their own.
        assertEquals("", NativeCnFloatingMenu.label("unknown"))
        assertEquals("订单当前未开启", NativeCnFloatingMenu.closedDetail("orders"))
        assertEquals("当前未开启", NativeCnFloatingMenu.closedDetail("unknown"))
        assertEquals("代金券入口已按后台开关打开。这里不发放代金券。", NativeCnFloatingMenu.closedDetail("coupon"))
        assertEquals("K币读取未开启。国内按 1 元 = 1 K币记账，未开启读取时不能在这里查看余额。", NativeCnFloatingMenu.closedDetail("wallet"))
    }
}
