/*
 * Reads and writes the player's user settings in the app's default SharedPreferences, with one
 * static getter and setter pair per key. Each call looks up the preferences again from the given
 * context, so no state is cached here and the singleton instance holds nothing. Setters write with
 * commit(), so a getter called right after sees the new value. getSubtitleSizeName turns the
 * stored subtitle size back into a label for display.
 */
package com.obroria.playerxtreme.model.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * <code>PlayerPreferences</code> is a wrapper class saving
 * various user preferences in shared preferences using the 
 * <code>SharedPreferences</code> provided by android
 */
public final class PlayerPreferences {
	private static PlayerPreferences INSTANCE = new PlayerPreferences();
	
	public static PlayerPreferences getInstance() {
		return INSTANCE;
	}
	
	private PlayerPreferences() {}

	public static long getLastPlayed(Context activity)
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
		// Returns -1 when no time has been stored yet, so callers can tell "never played" from a
		// real value.
		return settings.getLong("last_played", -1);
	}

	public static void setLastPlayed(Context activity, long time)
	{
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(activity).edit();
		editor.putLong("last_played", time);
		// commit() writes synchronously before returning; its boolean success result is ignored.
		editor.commit();
	}
	
	public static void setFolderFirst(Context activity, Boolean folderFirst)
	{
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(activity).edit();
		// folderFirst is unboxed here, so passing null throws a NullPointerException.
		editor.putBoolean("folder_first", folderFirst);
		editor.commit();
	}

	public static float getSubTileSize(Context activity)
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
		// The default of 1 matches neither size checked in getSubtitleSizeName, so an unset size
		// is reported as "Large".
		return settings.getFloat("subTileSize", 1);
	}

	public static void setSubTileSize(Context activity, float size)
	{
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(activity).edit();
		editor.putFloat("subTileSize", size);
		editor.commit();
	}
	
	public static float getSubTileDelay(Context activity)
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
		// With nothing stored, the delay defaults to 0, meaning no shift.
		return settings.getFloat("subTileDelay", 0);
	}
	
	public static void setSubTileDelay(Context activity, float delay)
	{
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(activity).edit();
		editor.putFloat("subTileDelay", delay);
		editor.commit();
	}
	
	public static float getAudioDelay(Context activity)
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
		return settings.getFloat("audioDelay", 0);
	}

	public static void setAudioDelay(Context activity, float delay)
	{
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(activity).edit();
		editor.putFloat("audioDelay", delay);
		editor.commit();
	}
	
	public static String getSubLanguageId(Context activity) {
		// The value is a "label,id" pair such as "English,eng"; OpenSubtitlesService splits it on
		// the comma and sends the second part, "eng", as the search language.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
		
		//the default subtitle language is english
		return settings.getString("subLanguageId", "English,eng");
	}
	
	public static void setSubLanguageId(Context activity, String value) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(activity).edit();
		editor.putString("subLanguageId", value);
		editor.commit();
	}
	
	public static String getSubEncoding(Context activity) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
		// The value uses the same "label,value" form, here "Universal (UTF-8)" and "UTF-8".
		return settings.getString("subEncoding", "Universal (UTF-8),UTF-8");
	}
	
	public static void setSubEncoding(Context activity, String value) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(activity).edit();
		editor.putString("subEncoding", value);
		editor.commit();
	}
	
	public static boolean isFolderFirst(Context activity) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
		// Folders are listed first unless the user has turned this off.
		return settings.getBoolean("folder_first", true);
	}

	public static void setAscending(Context activity, Boolean ascending)
	{
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(activity).edit();
		editor.putBoolean("ascending", ascending);
		editor.commit();
	}
	
	public static boolean isAscending(Context activity) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
		// With nothing stored, sorting is descending.
		return settings.getBoolean("ascending", false);
	}
	
	public static void setSortType(Context activity, String sortType)
	{
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(activity).edit();
		editor.putString("type", sortType);
		editor.commit();
	}
	
	public static String getSortType(Context activity) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
		// Sorting is by "name" until a type is stored under the key "type".
		return settings.getString("type", "name");
	}

	public static String getSubtitleSizeName(Context activity) {
		String subtitleSizeName="Large";
		float currentSubtitleSize = PlayerPreferences.getSubTileSize(activity);

		// These exact float comparisons work because a value stored with putFloat comes back
		// unchanged. For example, 0.6f gives "Medium", while 0.5f or the default 1 gives "Large".
		if (currentSubtitleSize == 0.4f) {
			subtitleSizeName = "Small";
		} else if (currentSubtitleSize == 0.6f) {
			subtitleSizeName = "Medium";
		}

		return subtitleSizeName;
	}
}
