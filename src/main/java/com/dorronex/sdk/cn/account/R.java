package com.dorronex.sdk.cn.account;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int mch_bai = 2130837509;
        public static final int mch_yanse = 2130837510;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int mch_bg_chongzhi1 = 2130903062;
        public static final int mch_common_icon_back = 2130903063;
        public static final int mch_cricle_5dp_bg_blue = 2130903064;
        public static final int mch_float_ico = 2130903065;
        public static final int mch_icon_alipay = 2130903066;
        public static final int mch_icon_back_pay = 2130903067;
        public static final int mch_icon_bindptb = 2130903068;
        public static final int mch_icon_platform = 2130903069;
        public static final int mch_icon_wechat = 2130903070;
        public static final int mch_nav_pic_touxiang = 2130903071;
        public static final int mch_pay_15dp_gray = 2130903072;
        public static final int mch_pay_recommend = 2130903073;
        public static final int mch_pay_record_check = 2130903074;
        public static final int mch_pay_timer = 2130903075;
        public static final int mch_remark_bg = 2130903076;
        public static final int mch_tab_bg_heng_n = 2130903077;
        public static final int mch_tab_bg_shu = 2130903078;
        public static final int mch_tab_icon_kefu_n = 2130903079;
        public static final int mch_tab_icon_libao_n = 2130903080;
        public static final int mch_tab_icon_wo_n = 2130903081;
        public static final int mch_tab_icon_zhuxiao_n = 2130903082;
        public static final int sdk_float_ic_gift = 2130903085;
    }

    public static final class id {
        private id() {
        }

        public static final int btn_al_pay = 2131034113;
        public static final int btn_bind_ptb_pay = 2131034114;
        public static final int btn_mch_back = 2131034115;
        public static final int btn_mch_pay = 2131034116;
        public static final int btn_mch_remark = 2131034117;
        public static final int btn_ptb_pay = 2131034118;
        public static final int btn_saoma_pay = 2131034119;
        public static final int btn_wx_pay = 2131034120;
        public static final int img_icon = 2131034126;
        public static final int img_mch_hread = 2131034127;
        public static final int lay_con = 2131034132;
        public static final int layout_al = 2131034133;
        public static final int layout_bind_ptb = 2131034134;
        public static final int layout_coupon = 2131034135;
        public static final int layout_fun = 2131034136;
        public static final int layout_ptb = 2131034137;
        public static final int layout_wx = 2131034138;
        public static final int mch_funtion_hread_img = 2131034141;
        public static final int mch_funtion_layout = 2131034142;
        public static final int mch_funtion_tv_name = 2131034143;
        public static final int mch_img_recommend_bind = 2131034144;
        public static final int mch_img_recommend_ptb = 2131034145;
        public static final int mch_img_recommend_wx = 2131034146;
        public static final int mch_img_recommend_zfb = 2131034147;
        public static final int recycler_view = 2131034149;
        public static final int scrollView1 = 2131034150;
        public static final int tv_choose_coupon = 2131034156;
        public static final int tv_coupon_price = 2131034157;
        public static final int tv_mch_pice = 2131034162;
        public static final int tv_name = 2131034163;
        public static final int tv_real_price = 2131034165;
        public static final int tv_wupin_name = 2131034171;
        public static final int txt_alipy_pay = 2131034172;
        public static final int txt_bind_ptb_pay = 2131034173;
        public static final int txt_mch_bb_balance = 2131034174;
        public static final int txt_mch_ptb_balance = 2131034175;
        public static final int txt_pay_timer = 2131034176;
        public static final int txt_ptb_pay = 2131034177;
        public static final int txt_wx_pay = 2131034178;
        public static final int view_mch_function_null = 2131034180;
    }

    public static final class layout {
        private layout() {
        }

        public static final int mch_act_pay = 2131099658;
        public static final int mch_activity_function = 2131099659;
        public static final int mch_item_mch_fun = 2131099660;
    }

    public static final class style {
        private style() {
        }

        public static final int mch_MCHtextStyle = 2131296261;
    }
}
