/*
 * Describes the player-facing setup for the two accepted markets, cn and global: language,
 * currency, coin rate text, account form switches, login providers, payment channels and floating
 * menu entries. The of method builds a fresh instance on each call and throws for any other
 * market, and allowsSocial goes through it to check a provider. The notice methods turn an
 * instance's lists and rate into display text, joining entries with the Chinese enumeration comma.
 */
package com.dorronex.sdk.bridge;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class PlayerSurface {
    /**
     * Text that display puts in place of each KK.
     */
    public static final String BRAND_DISPLAY = "KOX";

    /**
     * Unmodifiable list of flow stage names in a fixed order.
     */
    public static final List<String> FLOW = Collections.unmodifiableList(Arrays.asList(
            "init", "login", "thirdParty", "pay", "floatingBall", "kcoin", "logout"));

    public final String market;
    public final String language;
    public final String currency;
    /**
     * Display text only; nothing here parses it into a number.
     */
    public final String kcoinRate;
    public final String accountHint;
    public final boolean phoneSms;
    public final boolean emailRegistration;
    public final boolean generatedAccountRegistration;
    public final boolean quickSession;
    public final boolean passwordResetRefillsForm;
    public final boolean flexibleAgreement;
    public final boolean rememberTermsLocally;
    public final boolean keepGoingWhenPersistenceFails;
    public final List<String> loginProviders;
    public final List<String> paymentChannels;
    public final List<String> floatingKeys;

    /**
     * The arguments are positional, so the eight booleans must keep this order. For cn they read
     * true, false, false, true, true, false, false, true, and global flips every one of them.
     */
    private PlayerSurface(String market,String language,String currency,String kcoinRate,String accountHint,
                           boolean phoneSms,boolean emailRegistration,boolean generatedAccountRegistration,
                           boolean quickSession,boolean passwordResetRefillsForm,boolean flexibleAgreement,
                           boolean rememberTermsLocally,boolean keepGoingWhenPersistenceFails,List<String> loginProviders,
                           List<String> paymentChannels,List<String> floatingKeys){
        this.market=market; this.language=language; this.currency=currency; this.kcoinRate=kcoinRate;
        this.accountHint=accountHint; this.phoneSms=phoneSms; this.emailRegistration=emailRegistration;
        this.generatedAccountRegistration=generatedAccountRegistration; this.quickSession=quickSession;
        this.passwordResetRefillsForm=passwordResetRefillsForm; this.flexibleAgreement=flexibleAgreement;
        this.rememberTermsLocally=rememberTermsLocally; this.keepGoingWhenPersistenceFails=keepGoingWhenPersistenceFails;
        this.loginProviders=loginProviders; this.paymentChannels=paymentChannels; this.floatingKeys=floatingKeys;
    }

    public static PlayerSurface of(String market){
        if("cn".equals(market)) return new PlayerSurface("cn","zh","CNY","1 CNY = 1 K币","账号",true,false,
                false,true,true,false,false,true,list("wechat","qq","shanyan","taptap"),list("alipay","wechat-pay"),
                list("account","orders","wallet","customer","switch","gifts","community","recommendations","coupon","activity","share"));
        if("global".equals(market)) return new PlayerSurface("global","en","USD","1 USD = 100 K币","账号或邮箱",false,true,
                true,false,false,true,true,false,list("google","apple","facebook","kakao"),
                list("google-play","apple-app-store","onestore","samsung-galaxy-store","huawei-appgallery","mycard"),
                list("account","orders","wallet","membership","benefits","customer","switch","gifts","coupons","community",
                "recommendations","support","support_email","support_tickets","notice","privacy","bind_google","bind_apple",
                "bind_facebook","bind_kakao","bind_email","unbind_email","change_password","reset_password","delete_account"));
        // Market matching is exact and case-sensitive, so a value such as CN, or null, ends here.
        throw new IllegalArgumentException("player_surface_market_invalid");
    }

    /**
     * Throws for an unknown market instead of returning false, since it goes through of; for cn,
     * wechat is allowed and google is not.
     */
    public static boolean allowsSocial(String market,String provider){ return of(market).loginProviders.contains(provider); }
    /**
     * Null and text without KK are returned unchanged; otherwise every KK is replaced, so KKcoin
     * becomes KOXcoin.
     */
    public static String display(String text){ return text != null && text.indexOf("KK") >= 0 ? text.replace("KK",BRAND_DISPLAY) : text; }
    /**
     * Names this instance's payment channels and states that the payment result is unverified and
     * that the server notice decides crediting.
     */
    public String payNotice(){ return "支付结果未核验，不能发货。到账以服务端通知为准。当前渠道："+join(paymentChannels)+"。"; }
    public String kcoinNotice(){ return "K币页只读。"+kcoinRate+"。这里不折算，也不发起充值。"; }
    public String floatingNotice(){ return "悬浮球使用同一套菜单。当前入口："+join(floatingKeys)+"。游戏只处理退出后的回登录。"; }

    private static List<String> list(String ...items){ return Collections.unmodifiableList(Arrays.asList(items)); }
    /**
     * Puts 、 between items, so alipay and wechat-pay become alipay、wechat-pay; an empty list gives
     * an empty string.
     */
    private static String join(List<String> items){ StringBuilder b=new StringBuilder(); for(int i=0;i<items.size();i++)b.append(i==0?"":"、").append(items.get(i)); return b.toString(); }
}
