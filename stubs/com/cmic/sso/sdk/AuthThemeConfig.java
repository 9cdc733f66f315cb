// Stand-in for the China Mobile one-click login SDK (outside code): the auth page's theme, holding what the
// caller sets so a run can read it back.
package com.cmic.sso.sdk;

import android.view.View;

import com.cmic.sso.sdk.auth.BackPressedListener;
import com.cmic.sso.sdk.auth.LoginClickListener;

public class AuthThemeConfig {
	public View authContentView;
	public int themeId;
	public boolean privacyState;
	public String privacyText;
	public BackPressedListener backPressedListener;
	public LoginClickListener loginClickListener;

	/**
	 * Most setters ignore their arguments and only return the builder; only the content view,
	 * privacy state and text, theme id and the two listeners are kept, and build returns that same
	 * config object, so setters called later still change it.
	 */
	public static class Builder {
		private final AuthThemeConfig config = new AuthThemeConfig();

		public Builder setAuthContentView(View view) { config.authContentView = view; return this; }
		public Builder setNumberSize(int size) { return this; }
		public Builder setNumberColor(int color) { return this; }
		public Builder setNumFieldOffsetY(int y) { return this; }
		public Builder setLogBtn(int width, int height) { return this; }
		public Builder setLogBtnTextColor(int color) { return this; }
		public Builder setLogBtnImgPath(String name) { return this; }
		public Builder setLogBtnText(String text, int color, int size) { return this; }
		public Builder setLogBtnMargin(int left, int right) { return this; }
		public Builder setLogBtnOffsetY(int y) { return this; }
		public Builder setPrivacyState(boolean checked) { config.privacyState = checked; return this; }
		public Builder setCheckBoxImgPath(String checked, String unchecked, int width, int height) { return this; }
		public Builder setPrivacyAlignment(String text, String name1, String url1, String name2, String url2) {
			config.privacyText = text;
			return this;
		}
		public Builder setPrivacyText(int size, int color, int linkColor, boolean center) { return this; }
		public Builder setPrivacyMargin(int left, int right) { return this; }
		public Builder setPrivacyOffsetY_B(int y) { return this; }
		public Builder setThemeId(int id) { config.themeId = id; return this; }
		public Builder setAuthPageWindowMode(int width, int height) { return this; }
		public Builder setBackPressedListener(BackPressedListener listener) { config.backPressedListener = listener; return this; }
		public Builder setLogBtnClickListener(LoginClickListener listener) { config.loginClickListener = listener; return this; }
		public AuthThemeConfig build() { return config; }
	}
}
