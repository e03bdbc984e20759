/*
 * Holds app-wide storage locations and scan and display flags as static fields. Every path is
 * resolved once, at class initialization, from Environment or from the StorageVolumes singleton.
 * The flags and media fields are public and mutable, so any code can read and change them.
 */
package com.obroria.playerxtreme;

import android.os.Environment;

import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.logic.StorageVolumes;

import java.util.ArrayList;

public final class StoragePaths
{
	public static final String externalStoragePath = Environment
		.getExternalStorageDirectory().getPath();
	/**
	 * The value depends on what StorageVolumes reports when this class is first loaded, and it is
	 * not refreshed afterwards.
	 */
	public static final String dataPath =
			StorageVolumes.getInstance().getExternalStoragePath();
	public static final String rootPath = Environment.getRootDirectory().getPath();
	/**
	 * The default Folder below is built from this value. That works because this field appears
	 * earlier in the file, and static fields initialize in textual order. If it were moved below
	 * that line, the Folder would receive null.
	 */
	public static final String mediaPath =
			StorageVolumes.getInstance().findInMountPoints("/media");
	public static final String downloadsPath =
			Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
				.getPath();
	public static final String picturesPath = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
			.getPath();
	public static final String musicPath =
			StorageVolumes.getInstance().findInMountPoints("/music");
	public static final String notificationsPath =
			StorageVolumes.getInstance().findInMountPoints("/Notifications");
	public static final String ringtonesPath =
			StorageVolumes.getInstance().findInMountPoints("/Ringtones");
	public static final String videosPath =
			StorageVolumes.getInstance().findInMountPoints("/Videos");
	public static final String whatsappVideoPath =
			StorageVolumes.getInstance().findInMountPoints("//whatsapp/media/whatsapp video");
	public static final String cameraPath =
			StorageVolumes.getInstance().findInMountPoints("/DCIM/Camera");
	public static final String moviesPath =
			StorageVolumes.getInstance().findInMountPoints("/Movies");
	public static final String alarmsPath =
			StorageVolumes.getInstance().findInMountPoints("/Alarms");
	public static Boolean showHidden = false;
	public static Boolean showThumbnails = true;
	public static Boolean loadingInProgress = false;
	/**
	 * Set during class initialization to the same Folder as defaultMediaFolder. Reassigning it
	 * later leaves defaultMediaFolder pointing at the original.
	 */
	public static Folder mediaFolder;
	// Both fields start out referring to the same folder instance
	public static Folder defaultMediaFolder = StoragePaths.mediaFolder = new Folder("Media", mediaPath);
	/**
	 * A raw list that stays null until something assigns it.
	 */
	static public ArrayList mediaList = null;
	/**
	 * These three flags start false and are only state holders, with nothing in this class
	 * updating them.
	 */
	static public boolean scanFinished = false;
	static public boolean scanRunning = false;
	static public boolean scanCancelled = false;
}
