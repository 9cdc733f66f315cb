package com.alsalin.games.worldship.qihoo;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class anim {
		public static final int umcsdk_anim_loading = 0x7f040000;
	}

	public static final class attr {
	}

	public static final class drawable {
		public static final int bg = 0x7f020000;
		public static final int demo_icon = 0x7f020001;
		public static final int icon = 0x7f020002;
		public static final int logo_com = 0x7f020003;
		public static final int qihoo360_a_bg = 0x7f020004;
		public static final int qihoo360_a_orange_icon = 0x7f020005;
		public static final int qihoo360_a_upglide = 0x7f020006;
		public static final int qihoo360bg_text_bounced = 0x7f020007;
		public static final int umcsdk_check_image = 0x7f020008;
		public static final int umcsdk_exception_bg = 0x7f020009;
		public static final int umcsdk_exception_icon = 0x7f02000a;
		public static final int umcsdk_get_smscode_btn_bg = 0x7f02000b;
		public static final int umcsdk_load_complete_w = 0x7f02000c;
		public static final int umcsdk_load_dot_white = 0x7f02000d;
		public static final int umcsdk_login_btn_bg = 0x7f02000e;
		public static final int umcsdk_login_btn_normal = 0x7f02000f;
		public static final int umcsdk_login_btn_press = 0x7f020010;
		public static final int umcsdk_login_btn_unable = 0x7f020011;
		public static final int umcsdk_mobile_logo = 0x7f020012;
		public static final int umcsdk_return_bg = 0x7f020013;
		public static final int umcsdk_shape_input = 0x7f020014;
		public static final int umcsdk_sms_normal = 0x7f020015;
		public static final int umcsdk_sms_press = 0x7f020016;
		public static final int umcsdk_sms_unable = 0x7f020017;
		public static final int umcsdk_toast_bg = 0x7f020018;
		public static final int umcsdk_uncheck_image = 0x7f020019;
	}

	public static final class id {
		public static final int FrameLayout1 = 0x7f090001;
		public static final int RelativeLayout1 = 0x7f09000b;
		public static final int headup2 = 0x7f09000a;
		public static final int headup_line = 0x7f090009;
		public static final int imageView1 = 0x7f09000c;
		public static final int puchIconImg = 0x7f090003;
		public static final int pushContentTV = 0x7f090008;
		public static final int pushTitleTV = 0x7f090006;
		public static final int pushTsTv = 0x7f090007;
		public static final int titleLayout = 0x7f090005;
		public static final int welfare_itemLayout = 0x7f090000;
		public static final int welfare_linearLayout = 0x7f090004;
		public static final int welfareframelayout_root = 0x7f090002;
	}

	public static final class layout {
		public static final int push_sdk_icon_text_headup_view = 0x7f030000;
		public static final int push_sdk_icon_text_view = 0x7f030001;
		public static final int splashscreen = 0x7f030002;
	}

	public static final class raw {
		public static final int skip_btn = 0x7f060000;
		public static final int skip_btn_a = 0x7f060001;
	}

	public static final class string {
		public static final int app_name = 0x7f080000;
		public static final int no = 0x7f080005;
		public static final int payError = 0x7f080007;
		public static final int payError1018 = 0x7f080006;
		public static final int paySuccess = 0x7f080008;
		public static final int quitContext = 0x7f080002;
		public static final int relogin = 0x7f080003;
		public static final int sure = 0x7f080001;
		public static final int yes = 0x7f080004;
	}

	public static final class style {
		public static final int chinamobileloginDialog = 0x7f070001;
		public static final int cmTheme = 0x7f070002;
		public static final int progressDialog = 0x7f070000;
	}

	public static final class xml {
		public static final int f_file_paths = 0x7f050000;
		public static final int file_paths = 0x7f050001;
		public static final int network_security_config = 0x7f050002;
	}
}
