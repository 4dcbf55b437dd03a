package com.selvavo.module.account;

@SuppressWarnings("all")
public final class R {

    private R() {}

    public static final class attr {

        private attr() {}

        public static int slideBarChooseTextColor = 2130969631;
        public static int slideBarHintTextSize = 2130969632;
        public static int slideBarIsDisplayChosenToast = 2130969633;
        public static int slideBarTextColor = 2130969634;
        public static int slideBarTextSize = 2130969635;
    }

    public static final class color {

        private color() {}

        public static int color_0465C2 = 2131099791;
        public static int color_1D87ED = 2131099792;
        public static int color_331D87ED = 2131099793;
        public static int color_656667 = 2131099794;
        public static int color_BFE0F5 = 2131099796;
        public static int scale_ind_line_color = 2131100415;
        public static int scale_text_select_color = 2131100416;
        public static int scale_text_unselect_color = 2131100417;
        public static int transparent = 2131100454;
    }

    public static final class dimen {

        private dimen() {}

        public static int login_btn_corner = 2131165594;
        public static int slideBarHintTextSize = 2131166146;
        public static int slideBarTextSize = 2131166147;
    }

    public static final class drawable {

        private drawable() {}

        public static int arrow_back = 2131230912;
        public static int arrow_down_more = 2131230914;
        public static int arrow_right = 2131230917;
        public static int boy = 2131230951;
        public static int check_icon_false = 2131230966;
        public static int check_icon_true = 2131230967;
        public static int clear = 2131230968;
        public static int closebtn = 2131230970;
        public static int girl = 2131231001;
        public static int login_bg = 2131231109;
        public static int logo2 = 2131231110;
        public static int must_label = 2131231186;
        public static int my_teacher = 2131231187;
        public static int my_teacher_women = 2131231189;
        public static int selector_login_ok = 2131231238;
        public static int shape_btn_blue = 2131231242;
        public static int shape_btn_gray = 2131231243;
        public static int shape_city_home = 2131231251;
        public static int shape_dialog_select_school = 2131231263;
        public static int shape_letter_bg = 2131231273;
        public static int shape_location = 2131231275;
        public static int shape_login_ok = 2131231277;
        public static int shape_login_ok_click = 2131231278;
        public static int shape_login_ok_press = 2131231279;
        public static int shape_qrcode_bg = 2131231303;
        public static int shape_round = 2131231307;
        public static int shape_round_12 = 2131231308;
        public static int shape_search_bg = 2131231310;
        public static int shape_sex_boy = 2131231312;
        public static int shape_sex_girl = 2131231313;
        public static int shape_user_info_bg = 2131231344;
        public static int shape_wechat_add_bg = 2131231345;
        public static int tip = 2131231375;
        public static int user_info_bg = 2131231382;
        public static int user_info_icon = 2131231383;
    }

    public static final class id {

        private id() {}

        public static int btn_ok = 2131296434;
        public static int cl_select_school = 2131296468;
        public static int et_code = 2131296559;
        public static int et_name = 2131296560;
        public static int et_phone = 2131296561;
        public static int et_search = 2131296562;
        public static int head_bar = 2131296613;
        public static int iv_back = 2131296660;
        public static int iv_check = 2131296662;
        public static int iv_clear = 2131296663;
        public static int iv_clear_name = 2131296665;
        public static int iv_close = 2131296666;
        public static int iv_logo = 2131296677;
        public static int iv_photo = 2131296686;
        public static int iv_qrcode = 2131296691;
        public static int iv_select = 2131296692;
        public static int iv_select_grade = 2131296694;
        public static int iv_select_school = 2131296695;
        public static int letter_slide_bar = 2131296743;
        public static int ll_agreement = 2131296754;
        public static int ll_boy = 2131296757;
        public static int ll_city = 2131296758;
        public static int ll_content = 2131296759;
        public static int ll_girl = 2131296763;
        public static int ll_phone = 2131296772;
        public static int ll_select_grade = 2131296779;
        public static int ll_select_profession = 2131296780;
        public static int recyclerview = 2131296962;
        public static int recyclerview_grade = 2131296967;
        public static int recyclerview_province = 2131296973;
        public static int recyclerview_school = 2131296976;
        public static int tv_agreement = 2131297179;
        public static int tv_boy = 2131297191;
        public static int tv_city = 2131297198;
        public static int tv_girl = 2131297223;
        public static int tv_grade = 2131297224;
        public static int tv_letter = 2131297232;
        public static int tv_location = 2131297233;
        public static int tv_mobile = 2131297236;
        public static int tv_name = 2131297242;
        public static int tv_position = 2131297262;
        public static int tv_profession = 2131297267;
        public static int tv_refreshed_location = 2131297273;
        public static int tv_school = 2131297278;
        public static int tv_send = 2131297284;
        public static int tv_tip = 2131297316;
        public static int tv_wechat = 2131297336;
        public static int tv_welcome = 2131297337;
        public static int view_line = 2131297362;
    }

    public static final class layout {

        private layout() {}

        public static int activity_code = 2131492898;
        public static int activity_location = 2131492906;
        public static int activity_location_new = 2131492907;
        public static int activity_login_mobile = 2131492908;
        public static int activity_my_class_teacher = 2131492910;
        public static int activity_my_class_teacher_new = 2131492911;
        public static int activity_user_info_new = 2131492939;
        public static int adapter_location_new = 2131492943;
        public static int dialog_grade_select = 2131492997;
        public static int dialog_profession_select = 2131492999;
        public static int dialog_school_list_adapter = 2131493000;
        public static int dialog_school_select = 2131493001;
        public static int province_item_adapter = 2131493149;
    }

    public static final class string {

        private string() {}

        public static int agreement_account_cancel = 2131820573;
        public static int agreement_tip = 2131820578;
        public static int all_province = 2131820703;
        public static int current_location = 2131820740;
        public static int enter = 2131820758;
        public static int exam_select = 2131820763;
        public static int exam_select_tip = 2131820764;
        public static int exam_select_zero = 2131820765;
        public static int login_code_tip = 2131820806;
        public static int login_send_code = 2131820807;
        public static int login_welcome = 2131820808;
        public static int ok = 2131820917;
        public static int ok_complete = 2131820918;
        public static int ok_continue = 2131820919;
        public static int re_location = 2131820936;
        public static int read_agree_agreement = 2131820937;
        public static int refreshed_location = 2131820938;
        public static int select_province = 2131820946;
        public static int select_province_tip = 2131820947;
        public static int teacher_tip = 2131820995;
        public static int teacher_wechat_add = 2131820996;
        public static int teacher_yours = 2131820997;
        public static int teacher_yours_add = 2131820998;
        public static int user_info_boy = 2131821015;
        public static int user_info_careful = 2131821016;
        public static int user_info_data = 2131821017;
        public static int user_info_girl = 2131821018;
        public static int user_info_grade = 2131821019;
        public static int user_info_grade_select = 2131821020;
        public static int user_info_name = 2131821021;
        public static int user_info_profession = 2131821022;
        public static int user_info_profession_select = 2131821023;
        public static int user_info_profession_tip = 2131821024;
        public static int user_info_school = 2131821025;
        public static int user_info_school_tip = 2131821026;
        public static int user_info_tip = 2131821027;
        public static int user_info_welcome = 2131821028;
    }

    public static final class style {

        private style() {}

        public static int DispatchTheme = 2131886383;
        public static int Transparent = 2131886850;
        public static int loginDialogTheme = 2131887248;
    }

    public static final class styleable {

        private styleable() {}

        public static int[] LetterSlideBar = {
            2130969631, 2130969632, 2130969633, 2130969634, 2130969635
        };

        public static int LetterSlideBar_slideBarChooseTextColor = 0;
        public static int LetterSlideBar_slideBarHintTextSize = 1;
        public static int LetterSlideBar_slideBarIsDisplayChosenToast = 2;
        public static int LetterSlideBar_slideBarTextColor = 3;
        public static int LetterSlideBar_slideBarTextSize = 4;
    }
}
