/*
 * Java-side face of an ID service, with nearly all of its behaviour in native methods. The plain
 * Java methods mostly do nothing, and getInstance returns null. openWindow, openPublicProfile and
 * close each hand a task object to GameApp's runOnUiThread instead of acting directly. The long
 * handle in objPtr is the only state held here and is reached only through its accessor pair.
 * Account, friend, shop and login calls go straight to native code.
 */
package com.sellerex.titan;

import com.sellerex.id.IdAccount;
import com.sellerex.id.IdConfiguration;
import com.sellerex.id.IdConnectedGame;
import com.sellerex.id.IdFriend;
import com.sellerex.id.IdIngameFriend;
import com.sellerex.id.IdLoginDetails;
import com.sellerex.id.IdPendingRegistration;
import com.sellerex.id.IdShopClaimInProgress;
import com.sellerex.id.IdShopDonation;
import com.sellerex.id.IdShopProduct;

public class SupercellId {
	
	/**
	 * Handle kept as a raw long; it stays 0 until setObjPtr stores a value.
	 */
	long objPtr = 0;
	
	public long getObjPtr() {
		return objPtr;
	}
	
	public void setObjPtr(long objPtr) {
		this.objPtr = objPtr;
	}
	
	/**
	 * Always null, so any caller chaining on the result must check for null first.
	 */
	public static SupercellId getInstance() {
		return null;
	}
	
	public void init(boolean enableLogin) {
		
	}
	
	public String getVersionString() {
		return "dummy";
	}
	
	public void preload() {
		
	}
	
	public native boolean isWindowOpen();
	public native boolean isIngameFriendsEnabled();
	public native boolean isPersonalisedOffersEnabled();
	public native boolean isSelfHelpPortalAvailable();
	
	public native void openSelfHelpPortal();
	
	public native boolean consumeLink(String linkStr);
	
	public native boolean isTutorialComplete();
	
	public native void clearPendingRegistration();
	
	public native void clearPendingLogin();
	
	/**
	 * Both arguments are ignored; the only effect is posting a SupercellIdDismissTask to the UI
	 * thread, with this object passed as both constructor arguments.
	 */
	public void openWindow(String windowId, String countryCode) {
		
		GameApp.getInstance().runOnUiThread(new SupercellIdDismissTask(this, this) );
	}
	
	public void closeWindow() {
		
	}
	public native void windowDidDismiss();
	
	/**
	 * The profile id is ignored; a SupercellIdDismissRetryTask is posted to the UI thread with
	 * this object given twice.
	 */
	public void openPublicProfile(String profileId) {
		
		GameApp.getInstance().runOnUiThread(new SupercellIdDismissRetryTask(this, this) );
	}
	
	public void close() {
		// The reset goes through GameApp's runOnUiThread rather than running on the caller's
		// thread.
		GameApp.getInstance().runOnUiThread(new SupercellIdResetTask(this));
	}
	
	/**
	 * No request is sent, so nothing in this class triggers the native friends or connectedGames
	 * result methods below.
	 */
	public void requestFriends() {
		// Do nothing
	}
	
	public void requestConnectedGames() {
		// Do nothing
	}
	
	public void requestImageDataForAvatarString(String avatarStr) {
		
	}
	
	public void handleNotification(String notification) {
		
	}
	
	public void setNotificationsAllowed(boolean allowed) {
		
	}
	
	public void accountAlreadyBound() {
		
	}
	public void accountBindingFailed() {
		
	}
	public void accountBound(String token) {
		
	}
	/**
	 * Being native, these run in the loaded native library; calling any of them before that
	 * library is loaded raises UnsatisfiedLinkError.
	 */
	public native void bindAccount(String id, String token, String confirmedEmail, String confirmedPhone, boolean android);
	public native void forgetAccount(String id, String token);
	public native void loadAccount(String id, String token, String testAccountToken, boolean ignoreRegion);
	
	public native IdAccount[] getAccounts();
	public native IdAccount getCurrentAccount();
	public native IdPendingRegistration getPendingRegistration();
	public native IdLoginDetails getPendingLogin();
	
	public native void logOut();
	
	/**
	 * Result callbacks come in pairs, a success variant carrying arrays and a matching Failed
	 * variant with no arguments.
	 */
	public native void connectedGames(IdConnectedGame[] games);
	public native void connectedGamesFailed();
	public native void friends(IdFriend[] friends);
	public native void friendsFailed();
	public native void friendsChanged(IdFriend[] friends);
	
	public void showErrorPopup(String modalTitle) {
		
	}
	
	public native void avatarImageData(byte[] jpgData, int idx, int count, int dw, String avatarStr);
	
	public native void setProfile(String profileStr, String nickname, int dw);
	public native void setNotificationBadge(boolean enabled, int cnt);
	
	public native void setShopItems(IdShopProduct[] products, IdShopDonation[] donations, IdShopClaimInProgress[] pendingClaims);
	
	/**
	 * Claim, completion and donation requests do nothing on the Java side; each has a paired
	 * native ...Result method taking the same id plus an error string.
	 */
	public void claimShopItem(String itemId) {
		
	}
	public native void claimShopItemResult(String itemId, String result, String error);
	
	public void completeClaimShopItem(String claimId) {
		
	}
	public native void completeClaimShopItemResult(String claimId, String error);
	
	public void respondToDonation(String donationId, boolean accept) {
		
	}
	public native void respondToDonationResult(String donationId, String error);
	
	public native void donationReceivedNotification(IdShopDonation donat);
	public native void purchasesReceivedNotification(IdShopProduct[] items);
	
	public native void setTutorialComplete();
	
	public native IdIngameFriend[] getIngameFriends();
	public native IdConfiguration getConfig();
	
	/**
	 * Login setters take a boolean flag alongside the string, while the phone registration setter
	 * takes only the string.
	 */
	public native void setPendingLoginWithEmail(String str, boolean checked);
	public native void setPendingLoginWithPhone(String str, boolean checked);
	public native void setPendingRegistrationWithEmail(String str, boolean checked);
	public native void setPendingRegistrationWithPhone(String str);
}
