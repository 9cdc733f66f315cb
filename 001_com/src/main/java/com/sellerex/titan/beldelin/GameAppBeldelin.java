/*
 * Drives the Beldelin SDK login around the game activity. onCreate shows a plain login screen and
 * initialises the SDK, and every SDK event posts ShowLoginRunnable, which rebuilds the screen with
 * a two-item menu and calls startLogin. LoginCompleteListener stores kLSSO and userId, and
 * LoginSuccessRunnable removes the screen and sets gameReady, which unblocks finishOnCreate. A
 * logout during play (LogoutHandler) or changeBeldelinAccount clears the credentials and gameReady
 * again, so a later login takes the resume branch instead of recreating the game. The lifecycle
 * callbacks forward to BeldelinProxy, and the other overrides supply credentials, server id, role
 * reports and the purchase manager.
 */
package com.sellerex.titan.beldelin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinUtil;
import com.sellerex.titan.GameApp;
import com.sellerex.titan.PurchaseManager;
import com.sellerex.titan.TimeAlarm;

/**
 * Activity for the Beldelin SDK build. It keeps a login screen in front until the SDK reports a
 * login, and only then lets the game finish creating.
 */
public class GameAppBeldelin extends GameApp
{
	/**
	 * Holds the listener from the latest startLogin call that got past its guard.
	 */
	Beldelin.LoginListener loginListener;
	/**
	 * Login token; empty means not logged in. startLogin and LoginCompleteListener both return
	 * early when it is set, and logout and account change clear it.
	 */
	String kLSSO = "";
	/**
	 * User id from the last login, returned by getBeldelinUID and cleared together with kLSSO.
	 */
	String userId = "";
	/**
	 * Name last reported as createRole, so the same role name is never reported as created twice;
	 * null until the first report.
	 */
	private String lastRoleName = null;
	/**
	 * True once enterServer has been submitted since the last onStart.
	 */
	private boolean enterServerSent = false;
	/**
	 * Root of the login screen; null once LoginSuccessRunnable or ShowLoginRunnable has removed
	 * it, which onConfigurationChanged checks.
	 */
	RelativeLayout loginLayout;
	ImageView backgroundView;
	/**
	 * Built only when buildLoginView gets showButtons; it stays invisible until the window has
	 * focus.
	 */
	ListView menuList;
	/**
	 * Set by changeBeldelinAccount so LoginSuccessRunnable resumes the game instead of finishing
	 * creation, and so LogoutHandler skips its relogin path.
	 */
	boolean accountChanging;
	/**
	 * Set by LogoutHandler after a logout during play; LoginSuccessRunnable treats it the same way
	 * as an account change.
	 */
	boolean relogin;
	/**
	 * False until the first successful login; it gates finishOnCreate, the back-key exit and the
	 * menu visibility, and logout or account change clears it again.
	 */
	boolean gameReady;
	/**
	 * Static so beldelinIndulgeField can read it. It stays "" until the first successful login.
	 */
	static String indulgeInfo = "";
	
	public GameAppBeldelin()
	{
		super(TimeAlarm.class, null);
	}
	
	public GameAppBeldelin(Class<?> alarmReceiverClass, Class<?> localNotificationReceiverClass)
	{
		super(alarmReceiverClass, localNotificationReceiverClass);
	}
	
	/**
	 * Replaces the content view with a black full-screen layout, an optional cropped background
	 * image and, when showButtons is true, a centred menu. Resources are looked up by name, so a
	 * missing background drawable (id 0) leaves only the black fill.
	 */
	final void buildLoginView(boolean showButtons)
	{
		this.loginLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		this.loginLayout.setLayoutParams(layoutParams);
		this.loginLayout.setGravity(Gravity.CENTER);
		this.loginLayout.setBackgroundColor(0xff000000);
		
		String packageName = getPackageName();
		int bgResId = getResources().getIdentifier(
				"main_menu_login_bg", "drawable", packageName);
		if (bgResId != 0)
		{
			this.backgroundView = new ImageView(this);
			this.backgroundView.setLayoutParams(
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT));
			this.backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			this.backgroundView.setImageResource(bgResId);
			this.loginLayout.addView(this.backgroundView);
		}
		
		if (showButtons)
		{
			String[] items = {"登录", "退出"};
			this.menuList = new ListView(this);
			this.menuList.setDividerHeight(0);
			int itemLayout = getResources().getIdentifier(
					"titan_beldelin_menu_item", "layout", packageName);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					itemLayout, items);
			this.menuList.setAdapter(adapter);
			RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			listParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.menuList.setLayoutParams(listParams);
			this.menuList.setOnItemClickListener(
					(parent, view, position, id) -> onMenuItemClick(parent, view, position, id));
			// Hidden here; onWindowFocusChanged shows it once the window has focus.
			this.menuList.setVisibility(View.INVISIBLE);
			this.loginLayout.addView(this.menuList);
		}
		
		setContentView(this.loginLayout);
	}
	
	/**
	 * Position 0, the first item, hides the menu and starts login; position 1 asks the SDK to
	 * exit; other positions do nothing.
	 */
	private void onMenuItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		switch (position) {
		case 0:
			this.menuList.setVisibility(View.INVISIBLE);
			startLogin();
			break;
		case 1:
			exitGame();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// super.onCreate runs first, then a login screen without buttons covers the window while
		// the SDK initialises.
		buildLoginView(false);
		// The callback ignores its state and message and always reposts the login screen with
		// buttons.
		BeldelinProxy.getInstance().init(this,
				(state, message) -> onBeldelinEvent(state, message));
	}
	
	private void onBeldelinEvent(int state, Object message)
	{
		// Posted to the UI thread because ShowLoginRunnable builds and removes views.
		GameApp.getInstance().runOnUiThread(new ShowLoginRunnable(this));
	}
	
	@Override
	public final void finishOnCreate()
	{
		// Ignored while gameReady is false; LoginSuccessRunnable sets gameReady and then calls
		// this again, which completes creation and calls nOnStart and nOnResume.
		if (gameReady)
		{
			super.finishOnCreate();
			nOnStart();
			nOnResume();
		}
	}
	
	@Override
	public void onStop()
	{
		// The SDK is told before super on stop, pause and destroy, and after super on start,
		// resume and restart.
		BeldelinProxy.getInstance().onStop(this);
		super.onStop();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		BeldelinProxy.getInstance().onResume(this);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		BeldelinProxy.getInstance().onStart(this);
		// Reset so the next setBeldelinPlayerInfo call with enteredServer reports "enterServer"
		// again after each start.
		this.enterServerSent = false;
	}
	
	@Override
	public void onPause()
	{
		BeldelinProxy.getInstance().onPause(this);
		super.onPause();
	}
	
	@Override
	public void onRestart()
	{
		super.onRestart();
		BeldelinProxy.getInstance().onRestart(this);
	}
	
	@Override
	public void onDestroy()
	{
		BeldelinProxy.getInstance().onDestroy(this);
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		BeldelinProxy.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}
	
	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		BeldelinProxy.getInstance().onNewIntent(this, intent);
	}
	
	final void startLogin()
	{
		// Once a token is held, further calls return here, so repeated SDK events never start a
		// second login.
		if (!this.kLSSO.isEmpty())
		{
			return;
		}
		
		// Fresh logout and login listeners are registered for each login attempt.
		BeldelinProxy.getInstance().setLogoutListener(new LogoutHandler(this));
		this.loginListener = new LoginCompleteListener(this);
		BeldelinProxy.getInstance().doLogin(this, this.loginListener);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Applies only to the login screen with a menu before the game is ready; after login
		// menuList is null.
		if (!this.gameReady && this.menuList != null)
		{
			if (hasFocus) {
				try {
					InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
					View currentFocus = this.getCurrentFocus();
					if (currentFocus != null)
					{
						// Failures while hiding the keyboard are ignored so they cannot block
						// showing the menu.
						imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				} catch (Exception ignored) {
				}
			}
			
			this.menuList.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
    private void exitGame()
    {
    	// The SDK handles the exit and reports back through ExitCallback.
    	BeldelinProxy.getInstance().exit(this, new ExitCallback(this));
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Before login, back starts the SDK exit flow and returns false without reaching super.
    	if (!this.gameReady && keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		exitGame();
    		return false;
    	}
    	
		return super.onKeyDown(keyCode, event);
	}
    
	@Override
	public final PurchaseManager createPurchaseManager() {
		// A missing or empty beldelin_pay_url string falls back to a built-in default base URL.
		String payUrl = getStringResourceByName("beldelin_pay_url");
		if (payUrl == null || payUrl.isEmpty())
		{
			// Default payment URL
			payUrl = "https://pay-region.example";
		}
		return new PurchaseManagerBeldelin(this, payUrl);
	}
    
    @Override
	public String getKLSSO()
	{
		return this.kLSSO;
	}
	
    @Override
	public String getBeldelinServerId()
	{
		// Reads the application meta-data entry Beldelin.serverId; toString also turns a numeric
		// meta-data value into text. A NameNotFoundException is reported and gives an empty id.
		Context context = this.getApplicationContext();
		try
		{
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Object serverId = info.metaData.get("Beldelin.serverId");
			return serverId.toString();
		} 
		catch (PackageManager.NameNotFoundException exception)
		{
			GameApp.debuggerException(exception);
		} 
		
		return "";
	}
	
    @Override
	public String getBeldelinUID()
	{
		return this.userId;
	}
	
    @Override
	public void showBeldelinExitScreen()
	{
		exitGame();
	}
	
    @Override
	public void changeBeldelinAccount()
	{
		// Pauses the game and clears credentials and gameReady so startLogin runs again;
		// accountChanging makes the next login resume rather than recreate. The view work is
		// posted to the UI thread.
		this.accountChanging = true;
		setBeldelinPaused(true);
		this.kLSSO = "";
		this.userId = "";
		this.gameReady = false;
		GameApp.getInstance().runOnUiThread(new AccountChangeRunnable(this));
	}

	@Override
	public void setBeldelinPlayerInfo(String playerName, int roleLevel, int level, String creationTime, boolean roleCreated, boolean enteredServer, boolean leveledUp) {
		// roleId comes from the SDK's own Beldelin.getUserId, not from the userId field.
		Bundle data = new Bundle();
		data.putString("gameName", BeldelinUtil.getApplicationName(this));
		data.putString("roleId", Beldelin.getUserId());
		data.putString("roleLevel", String.valueOf(roleLevel));
		data.putString("roleName", playerName);
		// creationTime is read as milliseconds and sent as seconds: "5000" becomes 5, and empty or
		// unparsable text sends 0.
		long cTime = 0;
		if (!creationTime.isEmpty()) {
			try {
				cTime = Long.parseLong(creationTime) / 1000;
			} catch (Exception ignored) {}
		}
		data.putLong("roleCTime", cTime);

		// Each matching flag overwrites submitType, so the last one wins: with all three true only
		// upgrade is sent, though lastRoleName and enterServerSent are still updated. With no flag
		// set, the bundle has no submitType.
		if (roleCreated && (lastRoleName == null || !lastRoleName.equals(playerName))) {
			data.putString("submitType", "createRole");
			lastRoleName = playerName;
		}
		if (enteredServer && !enterServerSent) {
			data.putString("submitType", "enterServer");
			enterServerSent = true;
		}
		if (leveledUp) {
			data.putString("submitType", "upgrade");
		}

		BeldelinProxy.getInstance().submitRoleInfo(this, data);
	}
	
	/**
	 * Static pass-through to the SDK's indulge time, read by static callers without an instance.
	 */
	public static int beldelinGetIndulgeTime()
	{
		return Beldelin.getIndulgeTime();
	}
	
	public static String beldelinIndulgeField()
	{
		return indulgeInfo;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Show the login screen only while the orientation matches the configured one.
		if (this.loginLayout != null)
		{
			// Orientations other than landscape and portrait leave the visibility as it was.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
				{
					this.loginLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					this.loginLayout.setVisibility(View.INVISIBLE);
				}
			}
			else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
				{
					this.loginLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					this.loginLayout.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
}
