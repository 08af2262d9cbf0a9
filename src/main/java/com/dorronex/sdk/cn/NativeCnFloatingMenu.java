/*
 * Builds the ordered list of floating-menu entry keys from three switches and maps each key to its
 * label or to its closed-entry text.
 */
package com.dorronex.sdk.cn;

import java.util.ArrayList;

/** Shared CN floating-menu entry keys and labels. */
public final class NativeCnFloatingMenu {
  public static final String[] KEYS = {"account","orders","wallet","customer","switch","gifts","community","recommendations"};
  private NativeCnFloatingMenu() {}

  /**
   * Optional entries go directly after gifts and share goes last. With coupon and share true, the
   * result is account, orders, wallet, customer, switch, gifts, coupon, community,
   * recommendations, share.
   */
  public static String[] keys(boolean coupon, boolean activity, boolean share) {
    ArrayList<String> values = new ArrayList<>();
    for (String key : KEYS) {
      values.add(key);
      if ("gifts".equals(key)) {
        if (coupon) values.add("coupon");
        if (activity) values.add("activity");
      }
    }
    if (share) values.add("share");
    return values.toArray(new String[0]);
  }

  public static String label(String key) {
    // A null key throws NullPointerException from the string switch.
    switch (key) {
      case "account": return "个人信息";
      case "orders": return "订单";
      case "wallet": return "K币";
      case "customer": return "客服联系方式";
      case "switch": return "退出登录";
      case "gifts": return "礼包码";
      case "coupon": return "代金券";
      case "activity": return "活动";
      case "community": return "玩家群";
      case "recommendations": return "更多游戏";
      case "share": return "分享";
      // Unknown keys get an empty label, so closedDetail for such a key returns only the fixed
      // suffix.
      default: return "";
    }
  }

  /** Detail text for an entry; it shows no reward or voucher. */
  public static String closedDetail(String key) {
    if ("wallet".equals(key)) {
      return "K币读取未开启。国内按 1 元 = 1 K币记账，未开启读取时不能在这里查看余额。";
    }
    if ("coupon".equals(key)) {
      return "代金券入口已按后台开关打开。这里不发放代金券。";
    }
    if ("activity".equals(key)) {
      return "活动入口已按后台开关打开。这里不发放奖励。";
    }
    return label(key) + "当前未开启";
  }
}
