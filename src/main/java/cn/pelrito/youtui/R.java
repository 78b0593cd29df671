package cn.pelrito.youtui;

public final class R {
    public static final class anim {
        public static final int yt_sharepopup_fade_in = 0x7f010020;
        public static final int yt_sharepopup_fade_in_fast = 0x7f010021;
        public static final int yt_sharepopup_fade_out = 0x7f010022;
        public static final int yt_sharepopup_fade_out_fast = 0x7f010023;
    }
    
    public static final class drawable {
        public static final int yt_btn_style_alert_dialog_cancel_normal = 0x7f08048c;
        public static final int yt_button = 0x7f08048d;
        public static final int yt_colorchoose_gray = 0x7f08048e;
        public static final int yt_copylink = 0x7f08048f;
        public static final int yt_email = 0x7f080490;
        public static final int yt_guide_dot_black = 0x7f080491;
        public static final int yt_guide_dot_white = 0x7f080492;
        public static final int yt_kaixin = 0x7f080493;
        public static final int yt_left_arrow = 0x7f080494;
        public static final int yt_list_item_unselected_color_border = 0x7f080495;
        public static final int yt_list_newmessage = 0x7f080496;
        public static final int yt_loadfail = 0x7f080497;
        public static final int yt_more = 0x7f080498;
        public static final int yt_qq = 0x7f080499;
        public static final int yt_qzone = 0x7f08049a;
        public static final int yt_reddot = 0x7f08049b;
        public static final int yt_renren = 0x7f08049c;
        public static final int yt_renren_sdk_android_title_bg = 0x7f08049d;
        public static final int yt_screencap_cancel = 0x7f08049e;
        public static final int yt_screencap_circle_middle_off = 0x7f08049f;
        public static final int yt_screencap_circle_middle_on = 0x7f0804a0;
        public static final int yt_screencap_circle_small_off = 0x7f0804a1;
        public static final int yt_screencap_circle_small_on = 0x7f0804a2;
        public static final int yt_screencap_pencil_off = 0x7f0804a3;
        public static final int yt_screencap_pencil_on = 0x7f0804a4;
        public static final int yt_screencap_rectangle_off = 0x7f0804a5;
        public static final int yt_screencap_rectangle_on = 0x7f0804a6;
        public static final int yt_screencap_save = 0x7f0804a7;
        public static final int yt_sendbutton = 0x7f0804a8;
        public static final int yt_shortmessage = 0x7f0804a9;
        public static final int yt_side = 0x7f0804aa;
        public static final int yt_sinaweibo = 0x7f0804ab;
        public static final int yt_tencentweibo = 0x7f0804ac;
        public static final int yt_wechat = 0x7f0804ad;
        public static final int yt_wechatfavorite = 0x7f0804ae;
        public static final int yt_wechatmoments = 0x7f0804af;
        public static final int yt_yixin = 0x7f0804b0;
        public static final int yt_yixinfriends = 0x7f0804b1;
    }
    
    public static final class id {
        public static final int authdialog_web=0x7f09003a;
        public static final int cancel_bt = 0x7f090072;
        public static final int dialogactivity_cancel_bt = 0x7f0900cb;
        public static final int dialogactivity_webview = 0x7f0900cc;
        public static final int logo=0x7f0902c7;
        public static final int pagergrid_item_framelayout = 0x7f09030c;
        public static final int platform_name = 0x7f090319;
        public static final int point=0x7f09031a;
        public static final int pointweb_back_linelay = 0x7f09031b;
        public static final int pointweb_title_text = 0x7f09031c;
        public static final int pointweb_webview = 0x7f09031d;
        public static final int popup_list_line = 0x7f090326;
        public static final int popup_whiteviewpage_cancel_bt = 0x7f090327;
        public static final int popup_whiteviewpage_indicator_linelay = 0x7f090328;
        public static final int popup_whiteviewpage_one_iv = 0x7f090329;
        public static final int popup_whiteviewpage_viewpager = 0x7f09032a;
        public static final int popup_whiteviewpage_zero_iv = 0x7f09032b;
        public static final int popup_whiteviewpager_header_layout = 0x7f09032c;
        public static final int popup_whiteviewpager_line = 0x7f09032d;
        public static final int popup_whiteviewpager_share_text = 0x7f09032e;
        public static final int share_viewpager = 0x7f0904a5;
        public static final int shareedit_back_linelay = 0x7f0904a6;
        public static final int shareedit_share_bt = 0x7f0904a7;
        public static final int shareedit_sharetext_edit = 0x7f0904a8;
        public static final int shareedit_sharetitle_text = 0x7f0904a9;
        public static final int shareedit_title_linelay = 0x7f0904aa;
        public static final int shareedit_title_text = 0x7f0904ab;
        public static final int shareeidt_shareimage_image = 0x7f0904ac;
        public static final int sharelist_knowaction_btn = 0x7f0904ad;
        public static final int sharelist_point_linelay = 0x7f0904ae;
        public static final int sharelist_selectplatform_layout = 0x7f0904af;
        public static final int sharelist_selectplatform_text = 0x7f0904b0;
        public static final int sharelist_share_list = 0x7f0904b1;
        public static final int sharepager_grid = 0x7f0904b2;
        public static final int sharepopup_indicator_linelay = 0x7f0904b3;
        public static final int sharepopup_one_iv = 0x7f0904b4;
        public static final int sharepopup_two_iv = 0x7f0904b5;
        public static final int sharepopup_zero_iv = 0x7f0904b6;
        public static final int sign = 0x7f0904bd;
        public static final int whitepagergrid_item_framelayout = 0x7f090617;
        public static final int yt_blackpopup_header_layout = 0x7f090627;
        public static final int yt_blackpopup_screencap_text = 0x7f090628;
        public static final int yt_dialog_shareedit_headback = 0x7f090629;
        public static final int yt_dialog_shareedit_headshare = 0x7f09062a;
        public static final int yt_dialog_shareedit_image = 0x7f09062b;
        public static final int yt_dialog_shareedit_text = 0x7f09062c;
        public static final int yt_dialog_shareedit_title = 0x7f09062d;
        public static final int yt_listpopup_screencap_text = 0x7f09062e;
        public static final int yt_screen_drawline = 0x7f09062f;
        public static final int yt_screen_drawrect = 0x7f090630;
        public static final int yt_screencap_back_linelay = 0x7f090631;
        public static final int yt_screencap_bottom_layout = 0x7f090632;
        public static final int yt_screencap_choose_color = 0x7f090633;
        public static final int yt_screencap_choose_color_image = 0x7f090634;
        public static final int yt_screencap_choose_color_text = 0x7f090635;
        public static final int yt_screencap_choose_paintwidth = 0x7f090636;
        public static final int yt_screencap_choose_paintwidth_image = 0x7f090637;
        public static final int yt_screencap_choose_paintwidth_text = 0x7f090638;
        public static final int yt_screencap_clear = 0x7f090639;
        public static final int yt_screencap_clear_text = 0x7f09063a;
        public static final int yt_screencap_drawline_image = 0x7f09063b;
        public static final int yt_screencap_drawline_text = 0x7f09063c;
        public static final int yt_screencap_drawrect_image = 0x7f09063d;
        public static final int yt_screencap_drawrect_text = 0x7f09063e;
        public static final int yt_screencap_header_layout = 0x7f09063f;
        public static final int yt_screencap_image = 0x7f090640;
        public static final int yt_screencap_save = 0x7f090641;
        public static final int yt_screencap_save_text = 0x7f090642;
        public static final int yt_screencap_share_bt = 0x7f090643;
        public static final int yt_whiteviewpager_screencap_text = 0x7f090644;
    }
    

    public static final class layout {
        public static final int yt_activity_dialog = 0x7f0b01ea;
        public static final int yt_activity_screencapedit = 0x7f0b01eb;
        public static final int yt_activity_share = 0x7f0b01ec;
        public static final int yt_activity_shareedit = 0x7f0b01ed;
        public static final int yt_authdialog=0x7f0b01ee;
        public static final int yt_black_grid_item = 0x7f0b01ef;
        public static final int yt_dialog_shareedit = 0x7f0b01f0;
        public static final int yt_point_webview=0x7f0b01f1;
        public static final int yt_popup_list = 0x7f0b01f2;
        public static final int yt_popup_viewpager = 0x7f0b01f3;
        public static final int yt_popup_whiteviewpager = 0x7f0b01f4;
        public static final int yt_share_pager = 0x7f0b01f5;
        public static final int yt_white_grid_item = 0x7f0b01f6;
        public static final int yt_white_list_item = 0x7f0b01f7;
    }
    

    public static final class string {
        public static final int youtui_appId=0x7f0e0311;
        public static final int yt_authcancel = 0x7f0e0312;
        public static final int yt_authfailed = 0x7f0e0313;
        public static final int yt_authing = 0x7f0e0314;
        public static final int yt_authlogincancel = 0x7f0e0315;
        public static final int yt_authsuccess = 0x7f0e0316;
        public static final int yt_brush = 0x7f0e0317;
        public static final int yt_cancel = 0x7f0e0318;
        public static final int yt_capture_edit = 0x7f0e0319;
        public static final int yt_chooseemail = 0x7f0e031a;
        public static final int yt_clear = 0x7f0e031b;
        public static final int yt_color = 0x7f0e031c;
        public static final int yt_connecterror = 0x7f0e031d;
        public static final int yt_copyfail=0x7f0e031e;
        public static final int yt_copylink = 0x7f0e031f;
        public static final int yt_copysuccess=0x7f0e0320;
        public static final int yt_description = 0x7f0e0321;
        public static final int yt_email = 0x7f0e0322;
        public static final int yt_getsharecontent_fail=0x7f0e0323;
        public static final int yt_kaixin = 0x7f0e0324;
        public static final int yt_loading = 0x7f0e0325;
        public static final int yt_logincancel = 0x7f0e0326;
        public static final int yt_loginsuccess = 0x7f0e0327;
        public static final int yt_man = 0x7f0e0328;
        public static final int yt_more = 0x7f0e0329;
        public static final int yt_nokaixin = 0x7f0e032a;
        public static final int yt_nonetwork = 0x7f0e032b;
        public static final int yt_nopic = 0x7f0e032c;
        public static final int yt_noqqclient = 0x7f0e032d;
        public static final int yt_norennclient = 0x7f0e032e;
        public static final int yt_notargeturl=0x7f0e032f;
        public static final int yt_nowechatclient = 0x7f0e0330;
        public static final int yt_noyixinclient = 0x7f0e0331;
        public static final int yt_pointcharge=0x7f0e0332;
        public static final int yt_qq = 0x7f0e0333;
        public static final int yt_qqnosupplytext = 0x7f0e0334;
        public static final int yt_qzone = 0x7f0e0335;
        public static final int yt_reauth = 0x7f0e0336;
        public static final int yt_reconnect = 0x7f0e0337;
        public static final int yt_rectangle = 0x7f0e0338;
        public static final int yt_renren = 0x7f0e0339;
        public static final int yt_save = 0x7f0e033a;
        public static final int yt_savecap=0x7f0e033b;
        public static final int yt_screencap = 0x7f0e033c;
        public static final int yt_share = 0x7f0e033d;
        public static final int yt_share_fail = 0x7f0e033e;
        public static final int yt_share_suc = 0x7f0e033f;
        public static final int yt_shareing = 0x7f0e0340;
        public static final int yt_sharepic = 0x7f0e0341;
        public static final int yt_shortmessage = 0x7f0e0342;
        public static final int yt_sinaweibo = 0x7f0e0343;
        public static final int yt_teccentweibo = 0x7f0e0344;
        public static final int yt_tencentwbnosupplyaudioandvideo = 0x7f0e0345;
        public static final int yt_tencentweibo = 0x7f0e0346;
        public static final int yt_thickness = 0x7f0e0347;
        public static final int yt_unknownfilesize=0x7f0e0348;
        public static final int yt_wechat = 0x7f0e0349;
        public static final int yt_wechatfavorite = 0x7f0e034a;
        public static final int yt_wechatmoments = 0x7f0e034b;
        public static final int yt_woman = 0x7f0e034c;
        public static final int yt_yixin = 0x7f0e034d;
        public static final int yt_yixinfriends = 0x7f0e034e;
    }

    public static final class style {
        public static final int YtAuthDialogTheme = 0x7f0f01b7;
        public static final int YtDialogTheme = 0x7f0f01b8;
        public static final int YtSharePopupAnim = 0x7f0f01b9;
        public static final int YtSharePopupAnimFast = 0x7f0f01ba;
    }
}
