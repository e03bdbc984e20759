package com.obroria.playerxtreme.model.logic;

import android.net.Uri;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;

import com.obroria.playerxtreme.PlayerExtremeApp;
import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.bo.Credentials;
import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.presentation.network.NetworkFolderFragment;

import org.videolan.libvlc.Dialog;

/**
 * <code>LoginManager</code> provides a set of methods to save and receive user
 * credentials against specific urls.
 */
public final class LoginManager {
	private static SimpleArrayMap<Uri, Credentials> loginCache = new SimpleArrayMap<Uri, Credentials>();
	
	/**
	 * Caches a <code>Credentials</code> object against a server url
	 * @param key Server url
	 * @param value <code>Credentials</code> object associated with the same server url
	 */
	public static void cacheLogin(Uri key, Credentials value) {
		if(loginCache.get(key) == null) {
			loginCache.put(key, value);
		}
	}
	
	/**
	 * Retrieves the <code>Credentials</code> object cached for a server url, falling back
	 * to the saved network favourite of that url
	 * 
	 * @param key Server url
	 * @return <code>Credentials</code> object against server provided by argument
	 */
	public static Credentials getLogin(Uri key) {
		Credentials credentials = loginCache.get(key);
		
		if(credentials == null || credentials.getUsername() == null ) {
			
			MediaLibrary library = MediaLibrary.getInstance();
			NetworkFav networkFav = library.findNetworkFav(key.toString());
			
			if(networkFav != null) {
				Credentials saved = new Credentials(networkFav);

				if(saved.getUsername() != null && !saved.getUsername().isEmpty()) {
					saved.setSaved(true);
					loginCache.put(key, saved);
					credentials = saved;
				} 
			}
		}
		
		return credentials;
	}
	
	/**
	 * <code>isLoggedIn()</code> checks if a root network folder is opened and then checks
	 * the credentials of the currently opened child folder
	 * 
	 * @return Whether the currently opened network folder is logged in
	 */
	public static boolean isLoggedIn() {
		if(NetworkFolderFragment.rootUri != null) {
			final Credentials credentials = getLogin(NetworkFolderFragment.currentUri);
			if(credentials != null && credentials.getPassword() != null) {
				if(credentials.getUsername() != null && credentials.isSaved()) return true;
			}
		}
		
		return false;
	}
	
	/**
	 * <code>postLogin()</code> sends user credentials to the vlc dialog. 
	 * 
	 * @param login A <code>LoginDialog</code> object
	 * @param credentials The <code>Credentials</code> to send
	 */
	private static void postLogin(Dialog.LoginDialog login, Credentials credentials) {
		
		try {
			synchronized(login) {
				Log.i("login", String.valueOf(credentials.getUsername()));	
				login.postLogin(credentials.getUsername(), credentials.getPassword(), true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	/**
	 * loginIfSaved() tries to find matching credentials for the current url
	 * in a filepath by first checking the child folder and if it does not find any
	 * credentials, it checks with the root server path
	 * 
	 * @param vlcLogin The <code>LoginDialog</code> to fill
	 * @return Whether <code>LoginDialog</code> can be skipped. False is returned
	 * which initiates the <code>LoginDialog</code> to show
	 */
	public static boolean loginIfSaved(Dialog.LoginDialog vlcLogin) {
		boolean loginResult = false;
		
		//If the current folder is logged in, then just fill the login box from its cached login
		if(isLoggedIn() && vlcLogin != null) {
			PlayerExtremeApp.onSavedLoginUsed();
			postLogin(vlcLogin, getLogin(NetworkFolderFragment.currentUri));
			loginResult = true;
		} else {
			if(NetworkFolderFragment.rootUri != null) {
				
				if(getLogin(NetworkFolderFragment.rootUri) == null) {
					Credentials credentials = new Credentials();
					cacheLogin(NetworkFolderFragment.rootUri, credentials);
					PlayerExtremeApp.onSavedLoginUsed();
					postLogin(vlcLogin, credentials);
					loginResult = true;
				} else {
					Credentials credentials = getLogin(NetworkFolderFragment.rootUri);
					
					if(credentials != null) {
						if(!credentials.isRememberEnabled()) {
							credentials.setUsername(null);
							credentials.setPassword(null);
							credentials.setSaved(false);
							
							loginResult = false;
						} else {
							credentials.setRememberEnabled(false);
							PlayerExtremeApp.onSavedLoginUsed();
							postLogin(vlcLogin, credentials);
							loginResult = true;
						}
					}

				}

			}
		}
		
		return loginResult;
	}
	
	/**
	 * <code>loginWithChild()</code> checks for user credentials of the currently opened network folder
	 * and, if the folder has none, copies the root folder's credentials and sends them to the <code>LoginDialog</code>
	 * @param vlcLogin The <code>LoginDialog</code> to fill
	 * @return if credentials are posted to the vlc dialog then return true otherwise return false
	 */
	public static boolean loginWithChild(Dialog.LoginDialog vlcLogin) {
		boolean loginResult = false;
		
		if(isLoggedIn() && vlcLogin != null) {
			PlayerExtremeApp.onSavedLoginUsed();
			postLogin(vlcLogin, getLogin(NetworkFolderFragment.currentUri));
			loginResult = true;
		}
		
		if(getLogin(NetworkFolderFragment.currentUri) == null && getLogin(NetworkFolderFragment.rootUri) != null) {
			Credentials rootCredentials = getLogin(NetworkFolderFragment.rootUri);
			Credentials credentials = new Credentials();
			credentials.setUsername(rootCredentials.getUsername());
			credentials.setPassword(rootCredentials.getPassword());
			credentials.setSaved(false);
			
			cacheLogin(NetworkFolderFragment.currentUri, credentials);
			
			PlayerExtremeApp.onSavedLoginUsed();
			postLogin(vlcLogin, credentials);
			loginResult = true;
		}
		
		return loginResult;
	}
}
