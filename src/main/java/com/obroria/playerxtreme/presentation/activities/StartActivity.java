/*
 * Entry screen that routes the launching intent and then finishes itself. A VIEW intent with data
 * has its URI made playable by resolveIntentUri. It is then wrapped in a parsed LibVLC media,
 * stored as the one-item shared media list, and sent to the video player when the MIME type starts
 * with video, or to the external launcher otherwise. The player-show action brings the running
 * player forward, an appid extra opens that package's store page, and anything else opens the file
 * manager.
 */
package com.obroria.playerxtreme.presentation.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import com.obroria.devcontact.DCConstants;
import com.obroria.playerxtreme.StoragePaths;
import com.obroria.playerxtreme.model.utils.ExternalPlayerLauncher;
import com.obroria.playerxtreme.model.utils.LibVlcInstance;
import com.obroria.playerxtreme.model.logic.AppUtils;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.presentation.vlc.VideoPlayerActivity;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.util.AndroidUtil;

import xmw.app.playerxtreme.R;

public class StartActivity extends Activity {

	private MediaFile mediaFile = null;
	
	private static final String TAG = "StartActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		DCConstants.appId = "YOUR_DEVCONTACT_APP_ID";
		DCConstants.appKey = "YOUR_DEVCONTACT_APP_KEY";
		DCConstants.senderId = "YOUR_SENDER_ID";
		
		Intent intent = getIntent();

		if (intent != null
				&& TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)
				&& intent.getData() != null) {
			Log.i(TAG, intent.getData().toString());
			// setDataAndType keeps the original MIME type next to the resolved URI; setData alone
			// would clear the type.
			intent.setDataAndType(resolveIntentUri(intent), intent.getType());

			Uri uri = intent.getData();

			// resolveIntentUri returns null when a content URI can't be read, so the activity ends
			// without playing.
			if (uri != null && uri.toString() != null) {
				mediaFile = new MediaFile();
				Media media = new Media(LibVlcInstance.getInstance(),
						uri);
				media.parse();
				mediaFile.setMedia(media);
			} else {
				finish();
				return;
			}

			StoragePaths.mediaList = new ArrayList<MediaFile>(
					Arrays.asList(mediaFile));

			// A null MIME type also goes to the external launcher.
			if (intent.getType() != null
					&& intent.getType().startsWith("video")) {
				startActivity(intent.setClass(this, VideoPlayerActivity.class));
			} else {
				ExternalPlayerLauncher.launch(intent.getData());
			}

			
		} else if (intent != null && intent.getAction() != null
				&& intent.getAction().equals(VideoPlayerActivity.ACTION_SHOW_PLAYER)) {
			Log.i(TAG, "ACTION_SHOW_PLAYER");
			Intent player = new Intent(this, VideoPlayerActivity.class);
			player.setAction(intent.getAction());
			// REORDER_TO_FRONT moves a running player to the top instead of starting another copy.
			player.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(player);

		} else if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("appid")) {
			String appPackageName = getIntent().getExtras().getString("appid");
			// An empty or missing package name ends the activity without opening the store.
			if (appPackageName == null || appPackageName.isEmpty()) {
				finish();
				return;
			}
			Intent playStore = new Intent(Intent.ACTION_VIEW);
			playStore.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			playStore.setData(Uri.parse("market://details?id="
					+ Uri.encode(appPackageName)));
			startActivity(playStore);
		
		} else {
			Intent fileManager = new Intent(this, FileManagerActivity.class);
			startActivity(fileManager);
		}

		finish();
		// Called right after finish, so the splash leaves with these animations.
		overridePendingTransition(R.anim.stay_zoom_in, R.anim.stay_zoom_out);
	}
	
	@SuppressWarnings("resource")
	private Uri resolveIntentUri(Intent it) {
		Uri uri = it.getData();
		OutputStream output = null;
		InputStream input = null;

		if (uri != null && TextUtils.equals(uri.getScheme(), "content")) {
			String input_url = null;
			if (uri.getHost().equals("com.fsck.k9.attachmentprovider")
					|| uri.getHost().equals("gmail-ls")) {
				Cursor cursor = null;
				try {
					cursor = getContentResolver().query(
							uri,
							new String[] { OpenableColumns.DISPLAY_NAME },
							null, null, null);
					if (cursor != null) {
						cursor.moveToFirst();
						String fileName = cursor.getString(cursor
								.getColumnIndex(OpenableColumns.DISPLAY_NAME));
						cursor.close();
						Log.i(TAG, "Getting file " + fileName + " from content:// URI");

						// Keep only the last path segment so the copy stays in the download folder
						if (fileName != null)
							fileName = new File(fileName).getName();

						input = getContentResolver().openInputStream(uri);
						output = new FileOutputStream(
								StoragePaths.externalStoragePath+"/Download/"
										+ fileName);

						try {
							byte[] buffer = new byte[1024];
							int bytesRead;
							// read returns -1 at the end of the stream, which ends the loop; each
							// pass writes only the bytes read, so a short last chunk of 300 bytes
							// is written as 300.
							while ((bytesRead = input
									.read(buffer)) >= 0) {
								output.write(buffer, 0, bytesRead);
							}
							// The returned URI points at the local copy, not at the provider.
							uri = AndroidUtil
									.PathToUri(StoragePaths.externalStoragePath+"/Download/"
											+ fileName);
						} catch (Exception e) {
							uri = null;
							Log.e(TAG, "Couldn't download file from mail URI");
						} finally {
							AppUtils.closeQuietly(input);
							AppUtils.closeQuietly(output);
						}
					} else
						uri = null;
				} catch (Exception e) {
					uri = null;
					Log.e(TAG, "Couldn't download file from mail URI");
					AppUtils.closeQuietly(cursor);
					AppUtils.closeQuietly(input);
					AppUtils.closeQuietly(output);
				}
			} else if (TextUtils.equals(uri.getAuthority(), "media")) {
				Cursor cursor = null;
				try {
					cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Video.Media.DATA }, null,
							null, null);
					if (cursor != null) {
						int columnIndex = cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
						// An empty result gives null, while a null cursor leaves the content URI
						// as it was.
						if (cursor.moveToFirst())
							uri = AndroidUtil.PathToUri(cursor
									.getString(columnIndex));
						else
							uri = null;
						cursor.close();
					}
				} catch (Exception e) {
					// On any error the original data is used again, converted from a bare path
					// when it has no scheme.
					uri = it.getData();
					if (uri.getScheme() == null)
						uri = AndroidUtil.PathToUri(uri.getPath());
					Log.e(TAG, "Couldn't read the file from media or MMS");
				}
			} else {
				try {
					ParcelFileDescriptor inputPFD = getContentResolver()
							.openFileDescriptor(uri, "r");
					// Newer releases give the descriptor number directly; older ones take it from
					// a fixed slice of the descriptor's string form.
					if (AndroidUtil.isHoneycombMr1OrLater())
						input_url = "fd://" + inputPFD.getFd();
					else {
						FileDescriptor fd = inputPFD.getFileDescriptor();
						String prop = fd.toString();
						input_url = "fd://"
								+ prop.substring(15, prop.length() - 1);
					}
					uri = AndroidUtil.LocationToUri(input_url);
				} catch (FileNotFoundException e) {
					uri = null;
					Log.e(TAG, "Couldn't understand the intent");
				}
			}
		}

		else
			uri = it.getData();

		return uri;
	}
}
