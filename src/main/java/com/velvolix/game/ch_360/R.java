package com.velvolix.game.ch_360;

public final class R {
    public static final class array {
        public static final int item_pID_array=0x7f060000;
    }
    public static final class drawable {
        public static final int account_login_bg=0x7f020000;
        public static final int filled_box=0x7f020002;
        public static final int icon=0x7f020005;
        public static final int login_close=0x7f02000a;
        public static final int updatebodybg=0x7f02000b;
        public static final int updatebutbg=0x7f02000c;
        public static final int weiboicon32=0x7f02000e;
    }
    public static final class id {
        public static final int AalipayPayment=0x7f08000a;
        public static final int JFQTextView=0x7f080006;
        public static final int JFQbtn_OK=0x7f080007;
        public static final int QQWeibo=0x7f080005;
        public static final int QQWeibo_btn=0x7f080004;
        public static final int RadioGroup01=0x7f080008;
        public static final int WpayPayment=0x7f080009;
        public static final int btn_ok=0x7f08000c;
        public static final int btn_select=0x7f08000b;
        public static final int close_btn=0x7f080002;
        public static final int login_title=0x7f080003;
    }
    public static final class layout {
        public static final int dialog_account_login=0x7f030000;
        public static final int dialog_common=0x7f030001;
        public static final int dialog_pay_select=0x7f030002;
    }
    public static final class string {
        public static final int BillingComPaymentAPI=0x7f05000f;
        public static final int BillingReqPaymentAPI=0x7f05000e;
        public static final int ItemComPaymentAPI=0x7f050011;
        public static final int ItemReqPaymentAPI=0x7f050010;
        public static final int Login_Select=0x7f050001;
        public static final int QQWeiboLogin=0x7f050002;
        public static final int access_token_fail=0x7f050033;
        public static final int alipay_url=0x7f050012;
        public static final int application_id=0x7f050000;
        public static final int back_from_pay=0x7f050065;
        public static final int btn_cancel=0x7f050029;
        public static final int btn_close=0x7f05002c;
        public static final int btn_closing_game=0x7f05002f;
        public static final int btn_htmlsource=0x7f05002e;
        public static final int btn_menu=0x7f05002b;
        public static final int btn_my_game=0x7f050031;
        public static final int btn_my_page=0x7f050030;
        public static final int btn_negative=0x7f05003b;
        public static final int btn_neutral=0x7f05003c;
        public static final int btn_positive=0x7f05003a;
        public static final int btn_reload=0x7f05002d;
        public static final int btn_resume=0x7f050028;
        public static final int btn_return=0x7f050027;
        public static final int btn_start=0x7f05002a;
        public static final int button_accept=0x7f050025;
        public static final int button_decline=0x7f050026;
        public static final int closing_window=0x7f050035;
        public static final int data_format_error=0x7f050069;
        public static final int dialog_button_OK=0x7f05000d;
        public static final int dialog_context=0x7f05000c;
        public static final int download_apk_error_for_connection=0x7f050056;
        public static final int download_apk_error_for_other=0x7f050057;
        public static final int download_apk_error_for_sdcard=0x7f050058;
        public static final int download_apk_notify_body=0x7f05005b;
        public static final int download_apk_notify_message=0x7f050059;
        public static final int download_apk_notify_title=0x7f05005a;
        public static final int download_apk_start=0x7f050055;
        public static final int err_download_error=0x7f050043;
        public static final int err_network_error=0x7f050042;
        public static final int err_unless_update=0x7f050044;
        public static final int error_title=0x7f050032;
        public static final int formal_account=0x7f050067;
        public static final int get_code_fail=0x7f050062;
        public static final int get_token_fail=0x7f050063;
        public static final int get_token_message=0x7f05005f;
        public static final int get_token_title=0x7f05005e;
        public static final int get_user_fail=0x7f050064;
        public static final int get_user_message=0x7f050061;
        public static final int get_user_title=0x7f050060;
        public static final int goldEN=0x7f05000b;
        public static final int iab_check_billing_supported=0x7f050052;
        public static final int iab_get_purchase_information=0x7f050054;
        public static final int iab_request_purchase=0x7f050053;
        public static final int invite_friend_has_been_sent_message=0x7f05005d;
        public static final int lbl_confirm_update=0x7f050039;
        public static final int msg_confirm_update=0x7f05003f;
        public static final int msg_download_progress=0x7f050040;
        public static final int msg_initialize_progress=0x7f050041;
        public static final int msg_notify_guide=0x7f05003e;
        public static final int msg_notify_newer=0x7f05003d;
        public static final int nologin=0x7f050066;
        public static final int notification_text1=0x7f050014;
        public static final int notification_text2=0x7f050015;
        public static final int notification_ticker=0x7f050013;
        public static final int notification_timeout_text1=0x7f050016;
        public static final int notification_timeout_text2=0x7f050017;
        public static final int notification_timeout_text3=0x7f050018;
        public static final int notification_timeout_to_activity=0x7f050019;
        public static final int pay_callback_toast=0x7f050068;
        public static final int pay_cancel=0x7f050007;
        public static final int pay_dialog_fild=0x7f05000a;
        public static final int pay_dialog_success=0x7f050009;
        public static final int pay_dialog_title=0x7f050003;
        public static final int pay_dialog_title2=0x7f050008;
        public static final int pay_ok=0x7f050006;
        public static final int pay_wpay=0x7f050004;
        public static final int pay_zfb=0x7f050005;
        public static final int progress_dialog_loading=0x7f050034;
        public static final int pull_info_notify_message=0x7f05005c;
        public static final int sso_melbevio_game_message=0x7f050051;
        public static final int sso_melbevio_game_tilte=0x7f050050;
        public static final int sso_mall_message=0x7f05004f;
        public static final int sso_mall_tilte=0x7f05004e;
        public static final int sso_shop_message=0x7f05004d;
        public static final int sso_shop_tilte=0x7f05004c;
        public static final int tc_fromer=0x7f05001e;
        public static final int tc_main_error_message_no_phoneNumber=0x7f05001d;
        public static final int tc_message_send_failed=0x7f05001f;
        public static final int tc_receiver_action=0x7f050020;
        public static final int tc_receiver_dispalyname=0x7f050021;
        public static final int tc_receiver_message=0x7f050022;
        public static final int tc_receiver_phonenumber=0x7f050023;
        public static final int tc_receiver_proxy_action=0x7f05001a;
        public static final int tc_receiver_proxy_dispalyname=0x7f05001b;
        public static final int tc_receiver_proxy_phonenumber=0x7f05001c;
        public static final int toast_airplane_mode=0x7f05004a;
        public static final int toast_err_no_network_connecton=0x7f050048;
        public static final int toast_err_sgn_login_fail=0x7f050049;
        public static final int toast_not_application=0x7f050045;
        public static final int toast_not_application_destination=0x7f050046;
        public static final int toast_not_mail_application=0x7f050036;
        public static final int toast_not_sms_application=0x7f050037;
        public static final int toast_null_contact_id=0x7f050047;
        public static final int toast_null_title=0x7f050038;
        public static final int toast_restart_app=0x7f05004b;
        public static final int voice_chat_action=0x7f050024;
    }
    public static final class style {
        public static final int AppTheme=0x7f070000;
        public static final int PauseDialogTitle=0x7f070001;
        public static final int dialog=0x7f070002;
        public static final int login_Dialog=0x7f070003;
    }
}
