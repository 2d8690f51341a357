package cn.com.m.frendhouse;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int color_0=0x7f040000;
        public static final int color_1=0x7f040001;
        public static final int color_2=0x7f040002;
        public static final int color_3=0x7f040003;
        public static final int color_4=0x7f040004;
        public static final int navpage=0x7f040005;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int biglogo512=0x7f020000;
        public static final int border=0x7f020001;
        public static final int btn_login=0x7f020002;
        public static final int btn_reg_switch_left=0x7f020003;
        public static final int btn_reg_switch_main=0x7f020004;
        public static final int btn_reg_switch_right=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int login_qq110=0x7f020007;
        public static final int login_weixin110=0x7f020008;
        public static final int logo=0x7f020009;
        public static final int logo16=0x7f02000a;
        public static final int main_bg=0x7f02000b;
        public static final int main_bg800=0x7f02000c;
        public static final int new_back=0x7f02000d;
        public static final int progress_bar_states=0x7f02000e;
        public static final int wechat02=0x7f02000f;
    }
    public static final class id {
        public static final int action_settings=0x7f090011;
        public static final int bt_reg_company=0x7f090007;
        public static final int bt_reg_personal=0x7f090006;
        public static final int current_action=0x7f09000f;
        public static final int edit_login_password=0x7f090002;
        public static final int edit_login_username=0x7f090001;
        public static final int edit_reg_companyName=0x7f09000d;
        public static final int edit_reg_email=0x7f090008;
        public static final int edit_reg_mobile=0x7f090009;
        public static final int edit_reg_password=0x7f09000a;
        public static final int edit_reg_username=0x7f09000b;
        public static final int fullscreen_loading_indicator=0x7f09000e;
        public static final int linearlayout_login=0x7f090000;
        public static final int linearlayout_reg=0x7f090005;
        public static final int ll_company=0x7f09000c;
        public static final int menu_btn_login=0x7f090012;
        public static final int menu_btn_quit=0x7f090013;
        public static final int pb=0x7f090003;
        public static final int progress=0x7f090010;
        public static final int webView1=0x7f090004;
    }
    public static final class layout {
        public static final int activity_login=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_reg=0x7f030002;
        public static final int fullscreen_loading_indicator=0x7f030003;
        public static final int pay_result=0x7f030004;
        public static final int progress=0x7f030005;
        public static final int splash1=0x7f030006;
    }
    public static final class menu {
        public static final int main=0x7f080000;
        public static final int menu_login=0x7f080001;
        public static final int menu_quit=0x7f080002;
    }
    public static final class string {
        public static final int action_settings=0x7f060002;
        public static final int app_name=0x7f060000;
        public static final int app_tip=0x7f06001f;
        public static final int btn_login=0x7f060003;
        public static final int btn_login_Weibo=0x7f060006;
        public static final int btn_login_Weixin=0x7f060007;
        public static final int company=0x7f060016;
        public static final int companyName=0x7f060014;
        public static final int contact=0x7f060013;
        public static final int edit_pwd=0x7f060004;
        public static final int edit_username=0x7f060005;
        public static final int getting_prepayid=0x7f060020;
        public static final int hello_world=0x7f060001;
        public static final int login_fail=0x7f060025;
        public static final int login_qq=0x7f060010;
        public static final int login_success=0x7f060024;
        public static final int login_tv_email=0x7f060008;
        public static final int login_tv_password=0x7f060009;
        public static final int login_user=0x7f06000a;
        public static final int login_username=0x7f060017;
        public static final int login_weixin=0x7f06000c;
        public static final int menu_login=0x7f06000e;
        public static final int menu_reg=0x7f060018;
        public static final int menu_str_quit=0x7f060011;
        public static final int mobile=0x7f060012;
        public static final int pay__pre_by_wxap=0x7f06001b;
        public static final int pay_by_wx_title=0x7f060019;
        public static final int pay_by_wxap=0x7f06001c;
        public static final int pay_result_callback_msg=0x7f06001e;
        public static final int pay_result_tip=0x7f06001d;
        public static final int personal=0x7f060015;
        public static final int red_user=0x7f06000b;
        public static final int reg_pwassword=0x7f06000d;
        public static final int return_main=0x7f06000f;
        public static final int unifiedorder_v3_wx=0x7f06001a;
        public static final int weixin_login_failure=0x7f060023;
        public static final int weixin_pay_failure=0x7f060022;
        public static final int weixin_pay_success=0x7f060021;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int AppTheme_menu=0x7f070002;
        public static final int MenuTextStyle=0x7f070003;
        public static final int NavPage=0x7f070005;
        public static final int style_titlebar_normal=0x7f070004;
    }
}
