/*
 * Checks PlayerSurface's fixed values for the cn and global markets and its refusal of any other
 * market name. It also checks the KK replacement in display and the exact notice texts, which
 * embed each market's channel or entry list.
 */
package com.dorronex.sdk.bridge

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class PlayerSurfaceTest {
    @Test
    fun ofBuildsTheCnAndGlobalSurfaces() {
        val cn = PlayerSurface.of("cn")
        // The four values are compared as one list, so a mismatch shows all of them at once.
        assertEquals(listOf("cn", "zh", "CNY", "1 CNY = 1 K币"), listOf(cn.market, cn.language, cn.currency, cn.kcoinRate))
        assertEquals(listOf("wechat", "qq", "shanyan", "taptap"), cn.loginProviders)
        val global = PlayerSurface.of("global")
        assertEquals(listOf("global", "en", "USD"), listOf(global.market, global.language, global.currency))
        assertTrue(global.emailRegistration && !global.phoneSms)
    }

    @Test
    fun anUnknownMarketIsRefused() {
        assertEquals("player_surface_market_invalid", assertThrows(IllegalArgumentException::class.java) { PlayerSurface.of("us") }.message)
        // An unknown market makes allowsSocial throw rather than answer false.
        assertThrows(IllegalArgumentException::class.java) { PlayerSurface.allowsSocial("us", "google") }
    }

    @Test
    fun allowsSocialFollowsTheMarketsProviders() {
        assertTrue(PlayerSurface.allowsSocial("cn", "wechat"))
        assertFalse(PlayerSurface.allowsSocial("cn", "google"))
        assertTrue(PlayerSurface.allowsSocial("global", "google"))
    }

    @Test
    fun displayReplacesEveryKk() {
        // Both occurrences are replaced, so display rewrites every KK and not only the first; a
        // single K is left as it is.
        assertEquals("KOX币 KOX", PlayerSurface.display("KK币 KK"))
        assertEquals("K币", PlayerSurface.display("K币"))
        assertNull(PlayerSurface.display(null))
    }

    @Test
    fun noticesNameTheMarketsEntries() {
        val cn = PlayerSurface.of("cn")
        // Notices are compared as whole strings, so any change to a market's channel or entry list
        // must be mirrored here.
        assertEquals("支付结果未核验，不能发货。到账以服务端通知为准。当前渠道：alipay、wechat-pay。", cn.payNotice())
        assertEquals("K币页只读。1 USD = 100 K币。这里不折算，也不发起充值。", PlayerSurface.of("global").kcoinNotice())
        assertEquals("悬浮球使用同一套菜单。当前入口：account、orders、wallet、customer、switch、gifts、community、" +
            "recommendations、coupon、activity、share。游戏只处理退出后的回登录。", cn.floatingNotice())
    }
}
