package com.brinevik.andorid.sharesdk;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296273;
        public static final int activity_vertical_margin = 2131296324;
    }
    public static final class drawable {
        public static final int auth_cb = 2130837577;
        public static final int auth_follow_bg = 2130837578;
        /**  Follow 复选框处于勾选状态时显示的图片  */
        public static final int auth_follow_cb_chd = 2130837579;
        /**  Follow 复选框处于未选择状态时显示的图片  */
        public static final int auth_follow_cb_unc = 2130837580;
        public static final int auth_title_back = 2130837581;
        /**  蓝色圆点  */
        public static final int blue_point = 2130837597;
        public static final int btn_back_nor = 2130837602;
        public static final int classic_platform_corners_bg = 2130837760;
        public static final int edittext_back = 2130837797;
        /**  分享面板删除图片  */
        public static final int img_cancel = 2130838014;
        /**  蓝色圆点  */
        public static final int light_blue_point = 2130838031;
        public static final int logo_bluetooth = 2130838072;
        public static final int logo_qq = 2130838073;
        public static final int logo_sinaweibo = 2130838074;
        public static final int logo_wechat = 2130838075;
        public static final int logo_wechatfavorite = 2130838076;
        public static final int logo_wechatmoments = 2130838077;
        public static final int pin = 2130838150;
        public static final int skyblue_actionbar_back_btn = 2130838215;
        public static final int skyblue_actionbar_ok_btn = 2130838216;
        public static final int skyblue_editpage_bg = 2130838217;
        public static final int skyblue_editpage_close = 2130838218;
        public static final int skyblue_editpage_divider = 2130838219;
        public static final int skyblue_editpage_image_bg = 2130838220;
        public static final int skyblue_editpage_image_remove = 2130838221;
        public static final int skyblue_logo_sinaweibo = 2130838222;
        public static final int skyblue_logo_sinaweibo_checked = 2130838223;
        public static final int skyblue_logo_wechat = 2130838224;
        public static final int skyblue_logo_wechat_checked = 2130838225;
        public static final int skyblue_logo_wechatfavorite = 2130838226;
        public static final int skyblue_logo_wechatfavorite_checked = 2130838227;
        public static final int skyblue_logo_wechatmoments = 2130838228;
        public static final int skyblue_logo_wechatmoments_checked = 2130838229;
        public static final int skyblue_platform_checked = 2130838230;
        public static final int skyblue_platform_checked_disabled = 2130838231;
        public static final int skyblue_platform_list_item = 2130838232;
        public static final int skyblue_platform_list_item_selected = 2130838233;
        public static final int skyblue_platform_list_selector = 2130838234;
        public static final int ssdk_auth_title_back = 2130838245;
        public static final int ssdk_back_arr = 2130838246;
        public static final int ssdk_logo = 2130838247;
        public static final int ssdk_oks_ptr_ptr = 2130838248;
        public static final int ssdk_oks_shake_to_share_back = 2130838249;
        public static final int ssdk_oks_yaoyiyao = 2130838250;
        public static final int ssdk_title_div = 2130838251;
        public static final int title_back = 2130838272;
        public static final int title_shadow = 2130838273;
    }
    public static final class id {
        public static final int action_settings = 2131690385;
        public static final int actionbarLayout = 2131690320;
        public static final int atDescTextView = 2131690331;
        public static final int atLayout = 2131690326;
        public static final int atTextView = 2131690330;
        public static final int backImageView = 2131690334;
        public static final int checkedImageView = 2131690338;
        public static final int closeImageView = 2131690323;
        public static final int divider = 2131690324;
        public static final int gridView = 2131690102;
        public static final int hScrollView = 2131690328;
        public static final int imageRemoveBtn = 2131690333;
        public static final int imageView = 2131690332;
        public static final int imagesLinearLayout = 2131690329;
        public static final int logoImageView = 2131690336;
        public static final int mainRelLayout = 2131690321;
        public static final int nameTextView = 2131690337;
        public static final int okImageView = 2131690335;
        public static final int textCounterTextView = 2131690327;
        public static final int textEditText = 2131690325;
        public static final int titleEditText = 2131690322;
        public static final int titleLayout = 2131689615;
    }
    public static final class layout {
        public static final int activity_main = 2130968643;
        public static final int skyblue_editpage = 2130968840;
        public static final int skyblue_editpage_at_layout = 2130968841;
        public static final int skyblue_editpage_inc_image_layout = 2130968842;
        public static final int skyblue_share_actionbar = 2130968843;
        public static final int skyblue_share_platform_list = 2130968844;
        public static final int skyblue_share_platform_list_item = 2130968845;
    }
    public static final class menu {
        public static final int main = 2131755009;
    }
    public static final class string {
        public static final int app_name = 2131231108;
        public static final int hello_world = 2131231163;
        public static final int action_settings = 2131231102;
        public static final int bluetooth = 2131230733;
        public static final int cancel = 2131230734;
        public static final int email = 2131230735;
        public static final int finish = 2131230736;
        public static final int instapaper_email = 2131230737;
        public static final int list_friends = 2131230738;
        public static final int mingdao_share_content = 2131231203;
        public static final int multi_share = 2131230739;
        public static final int pull_to_refresh = 2131230740;
        public static final int qq = 2131230741;
        public static final int qq_client_inavailable = 2131230742;
        public static final int qzone = 2131230743;
        public static final int refreshing = 2131230744;
        public static final int release_to_refresh = 2131230745;
        public static final int select_a_friend = 2131230746;
        public static final int select_one_plat_at_least = 2131230747;
        public static final int shake2share = 2131230748;
        public static final int share = 2131230749;
        public static final int share_canceled = 2131230750;
        public static final int share_completed = 2131230751;
        public static final int share_failed = 2131230752;
        public static final int share_to = 2131230753;
        public static final int share_to_qq = 2131230754;
        public static final int share_to_qzone = 2131230755;
        public static final int share_to_qzone_default = 2131230756;
        public static final int sharing = 2131230757;
        public static final int shortmessage = 2131230758;
        public static final int sinaweibo = 2131230759;
        public static final int sm_item_fl_tc = 2131231293;
        public static final int sm_item_fl_weibo = 2131231294;
        public static final int tencentweibo = 2131230760;
        public static final int use_login_button = 2131230761;
        public static final int wechat = 2131230762;
        public static final int wechat_client_inavailable = 2131230763;
        public static final int wechatfavorite = 2131230764;
        public static final int wechatmoments = 2131230765;
        public static final int weibo_oauth_regiseter = 2131230766;
        public static final int weibo_upload_content = 2131230767;
    }
}
