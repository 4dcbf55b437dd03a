package com.selvavo.library.base;

public final class R {

    private R() {
    }

    public static final class anim {

        public static int push_bottom_in = 2130772015;

        public static int push_bottom_out = 2130772016;

        private anim() {
        }
    }

    public static final class attr {

        public static int emptyView = 2130969001;

        public static int errorView = 2130969024;

        public static int flowLayout_horizontal_space = 2130969076;

        public static int flowLayout_maxLine = 2130969077;

        public static int flowLayout_vertical_space = 2130969078;

        public static int iconHeight = 2130969145;

        public static int iconNormal = 2130969146;

        public static int iconSelected = 2130969148;

        public static int iconWidth = 2130969153;

        public static int isShowBack = 2130969175;

        public static int itemMarginTop = 2130969184;

        public static int itemPadding = 2130969187;

        public static int itemText = 2130969201;

        public static int itemTextSize = 2130969206;

        public static int loadingView = 2130969325;

        public static int max_select = 2130969391;

        public static int msgTextBg = 2130969471;

        public static int msgTextColor = 2130969472;

        public static int msgTextSize = 2130969473;

        public static int notifyPointBg = 2130969485;

        public static int openTouchBg = 2130969495;

        public static int rightText = 2130969563;

        public static int smoothScroll = 2130969637;

        public static int tag_gravity = 2130969783;

        public static int textColorNormal = 2130969832;

        public static int textColorSelected = 2130969834;

        public static int titleText = 2130969889;

        public static int touchDrawable = 2130969906;

        public static int unreadTextBg = 2130969930;

        public static int unreadTextColor = 2130969931;

        public static int unreadTextSize = 2130969932;

        public static int unreadThreshold = 2130969933;

        private attr() {
        }
    }

    public static final class color {

        public static int bbl_999999 = 2131099764;

        public static int bbl_ff0000 = 2131099765;

        public static int color_B2B2B2 = 2131099795;

        public static int common_bg = 2131099801;

        public static int common_black = 2131099802;

        public static int common_blue = 2131099803;

        public static int common_blue_dark = 2131099804;

        public static int common_blue_light = 2131099805;

        public static int common_disable = 2131099807;

        public static int common_divider = 2131099808;

        public static int common_gray = 2131099809;

        public static int common_purple = 2131099810;

        public static int common_red = 2131099811;

        public static int common_white = 2131099812;

        public static int common_yellow = 2131099813;

        public static int selector_grey = 2131100422;

        public static int text_dark = 2131100449;

        public static int text_light_dark = 2131100450;

        public static int text_normal = 2131100451;

        public static int transparent = 2131100454;

        public static int white = 2131100457;

        private color() {
        }
    }

    public static final class dimen {

        public static int common_border_size = 2131165499;

        public static int common_divider_height = 2131165500;

        public static int common_divider_width = 2131165501;

        public static int common_header_bar_height = 2131165502;

        public static int common_icon_height = 2131165503;

        public static int common_icon_width = 2131165504;

        public static int common_line_height = 2131165505;

        public static int common_margin = 2131165506;

        public static int common_margin_middle = 2131165507;

        public static int common_margin_small = 2131165508;

        public static int common_padding = 2131165509;

        public static int common_padding_middle = 2131165510;

        public static int common_padding_small = 2131165511;

        public static int common_radius = 2131165512;

        public static int page_status_view_upward_height = 2131166142;

        public static int text_big_size = 2131166157;

        public static int text_large_size = 2131166158;

        public static int text_middle_size = 2131166159;

        public static int text_small_size = 2131166160;

        private dimen() {
        }
    }

    public static final class drawable {

        public static int bg_page_loading_wheel = 2131230944;

        public static int bg_page_status_error_btn = 2131230945;

        public static int border_bottom = 2131230947;

        public static int default_head = 2131230981;

        public static int ic_clear = 2131231014;

        public static int ico_view_loading_wheel = 2131231030;

        public static int icon_back = 2131231031;

        public static int light_progress_loading1 = 2131231092;

        public static int light_progress_loading10 = 2131231093;

        public static int light_progress_loading11 = 2131231094;

        public static int light_progress_loading2 = 2131231095;

        public static int light_progress_loading3 = 2131231096;

        public static int light_progress_loading4 = 2131231097;

        public static int light_progress_loading5 = 2131231098;

        public static int light_progress_loading6 = 2131231099;

        public static int light_progress_loading7 = 2131231100;

        public static int light_progress_loading8 = 2131231101;

        public static int light_progress_loading9 = 2131231102;

        public static int location = 2131231106;

        public static int progress_dialog_anim = 2131231215;

        public static int progress_dialog_bg = 2131231216;

        public static int right = 2131231226;

        public static int search = 2131231230;

        public static int selector_button = 2131231234;

        public static int shape_btn_ok = 2131231244;

        public static int shape_login_normal = 2131231276;

        public static int shape_login_press = 2131231280;

        public static int shape_msg = 2131231285;

        public static int shape_notify_point = 2131231294;

        public static int shape_red_point = 2131231306;

        public static int shape_underline = 2131231342;

        public static int shape_unread = 2131231343;

        public static int status_empty = 2131231349;

        public static int status_error = 2131231350;

        public static int tab_selector = 2131231365;

        public static int webview_progress_bar = 2131231385;

        public static int whole_notice_loading_all = 2131231386;

        private drawable() {
        }
    }

    public static final class id {

        public static int center = 2131296452;

        public static int head_bar = 2131296613;

        public static int iv_icon = 2131296673;

        public static int iv_loading = 2131296676;

        public static int left = 2131296740;

        public static int mLeftIv = 2131296796;

        public static int mRightTv = 2131296797;

        public static int mTitleTv = 2131296798;

        public static int page_empty_content_view = 2131296904;

        public static int page_empty_picture_view = 2131296905;

        public static int page_empty_view_root = 2131296906;

        public static int page_error_content_view = 2131296907;

        public static int page_error_picture_view = 2131296908;

        public static int page_error_retry_view = 2131296909;

        public static int page_error_view_root = 2131296910;

        public static int page_loading_content_view = 2131296911;

        public static int page_loading_pb_wheel = 2131296912;

        public static int page_loading_view_root = 2131296913;

        public static int progress_bar = 2131296939;

        public static int right = 2131296991;

        public static int tv_msg = 2131297239;

        public static int tv_point = 2131297261;

        public static int tv_text = 2131297310;

        public static int tv_unred_num = 2131297332;

        public static int web_view = 2131297383;

        private id() {
        }
    }

    public static final class layout {

        public static int activity_web_view = 2131492940;

        public static int item_bottom_bar = 2131493040;

        public static int layout_header_bar = 2131493063;

        public static int layout_page_status_empty = 2131493073;

        public static int layout_page_status_error = 2131493074;

        public static int layout_page_status_loading = 2131493075;

        public static int progress_dialog = 2131493148;

        private layout() {
        }
    }

    public static final class string {

        public static int page_error_buttom_text = 2131820921;

        public static int page_error_load_fail = 2131820922;

        public static int page_error_reload = 2131820923;

        public static int page_error_text = 2131820924;

        public static int view_loading_dot = 2131821030;

        public static int view_loading_wheel = 2131821031;

        public static int view_status_empty_content = 2131821032;

        public static int view_status_empty_content_common = 2131821033;

        public static int view_status_error_btn = 2131821034;

        private string() {
        }
    }

    public static final class style {

        public static int AutoMatch = 2131886091;

        public static int AutoMatch_Horizontal = 2131886092;

        public static int AutoMatch_Vertical = 2131886093;

        public static int AutoWrap = 2131886094;

        public static int AutoWrap_Horizontal = 2131886095;

        public static int AutoWrap_Vertical = 2131886096;

        public static int DialogPayAnimation = 2131886381;

        public static int DividerFixedHeight = 2131886384;

        public static int LightDialog = 2131886387;

        public static int LightProgressDialog = 2131886388;

        public static int MatchAuto = 2131886389;

        public static int MatchAuto_Horizontal = 2131886390;

        public static int MatchAuto_Vertical = 2131886391;

        public static int MatchMatch = 2131886392;

        public static int MatchMatch_Horizontal = 2131886393;

        public static int MatchMatch_Vertical = 2131886394;

        public static int MatchOne = 2131886395;

        public static int MatchWrap = 2131886396;

        public static int MatchWrap_Horizontal = 2131886397;

        public static int MatchWrap_Vertical = 2131886398;

        public static int OneMatch = 2131886421;

        public static int PayDialogTheme = 2131886422;

        public static int TabLayoutTextStyle = 2131886508;

        public static int TabsStyle = 2131886509;

        public static int TabsStyle_Order = 2131886510;

        public static int WeightMatch = 2131886851;

        public static int WrapAuto = 2131887224;

        public static int WrapAuto_Horizontal = 2131887225;

        public static int WrapAuto_Vertical = 2131887226;

        public static int WrapMatch = 2131887227;

        public static int WrapMatch_Horizontal = 2131887228;

        public static int WrapMatch_Vertical = 2131887229;

        public static int WrapWrap = 2131887230;

        public static int WrapWrap_Horizontal = 2131887231;

        public static int WrapWrap_Vertical = 2131887232;

        private style() {
        }
    }

    public static final class styleable {

        public static int[] BottomBarItem = {
                2130969145,
                2130969146,
                2130969148,
                2130969153,
                2130969184,
                2130969187,
                2130969201,
                2130969206,
                2130969471,
                2130969472,
                2130969473,
                2130969485,
                2130969495,
                2130969832,
                2130969834,
                2130969906,
                2130969930,
                2130969931,
                2130969932,
                2130969933
        };

        public static int BottomBarItem_iconHeight;

        public static int BottomBarItem_iconNormal = 0x00000001;

        public static int BottomBarItem_iconSelected = 0x00000002;

        public static int BottomBarItem_iconWidth = 0x00000003;

        public static int BottomBarItem_itemMarginTop = 0x00000004;

        public static int BottomBarItem_itemPadding = 0x00000005;

        public static int BottomBarItem_itemText = 0x00000006;

        public static int BottomBarItem_itemTextSize = 0x00000007;

        public static int BottomBarItem_msgTextBg = 0x00000008;

        public static int BottomBarItem_msgTextColor = 0x00000009;

        public static int BottomBarItem_msgTextSize = 0x0000000a;

        public static int BottomBarItem_notifyPointBg = 0x0000000b;

        public static int BottomBarItem_openTouchBg = 0x0000000c;

        public static int BottomBarItem_textColorNormal = 0x0000000d;

        public static int BottomBarItem_textColorSelected = 0x0000000e;

        public static int BottomBarItem_touchDrawable = 0x0000000f;

        public static int BottomBarItem_unreadTextBg = 0x00000010;

        public static int BottomBarItem_unreadTextColor = 0x00000011;

        public static int BottomBarItem_unreadTextSize = 0x00000012;

        public static int BottomBarItem_unreadThreshold = 0x00000013;

        public static int[] BottomBarLayout = {
                2130969637
        };

        public static int BottomBarLayout_smoothScroll;

        public static int[] FlowLayout = {
                2130969076,
                2130969077,
                2130969078,
                2130969198,
                2130969308
        };

        public static int FlowLayout_flowLayout_horizontal_space;

        public static int FlowLayout_flowLayout_maxLine = 1;

        public static int FlowLayout_flowLayout_vertical_space = 2;

        public static int FlowLayout_itemSpacing = 3;

        public static int FlowLayout_lineSpacing = 4;

        public static int[] HeaderBar = {
                2130969175,
                2130969563,
                2130969889
        };

        public static int HeaderBar_isShowBack;

        public static int HeaderBar_rightText = 1;

        public static int HeaderBar_titleText = 2;

        public static int[] PageStatusView = {
                2130969001,
                2130969024,
                2130969325
        };

        public static int PageStatusView_emptyView;

        public static int PageStatusView_errorView = 1;

        public static int PageStatusView_loadingView = 2;

        public static int[] TagFlowLayout = {
                2130969391,
                2130969783
        };

        public static int TagFlowLayout_max_select;

        public static int TagFlowLayout_tag_gravity = 1;

        private styleable() {
        }
    }
}
