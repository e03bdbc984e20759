/*
 * Static helpers for the media player's screens and library code: they read system bar sizes,
 * build breadcrumb title and arrow views, take file paths apart, decide whether a path holds
 * playable and scannable media, format durations, convert, round and save bitmaps, order media
 * lists, and check the network and class loading. The class holds no shared state beyond the
 * excluded folder names, and every helper is static, so the singleton instance is never needed to
 * call them. Path helpers feed each other: isVideoFile and isAudioFile pass getParentPath's result
 * to isScannablePath, and getParentFolderName strips the extension with removeExtension before
 * splitting.
 */
package com.obroria.playerxtreme.model.logic;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.utils.DateComparator;
import com.obroria.playerxtreme.model.utils.DisplayUtils;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.LibraryFolder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.presentation.fragments.SdCardFragment;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.videolan.libvlc.util.Extensions;

import xmw.app.playerxtreme.R;

public final class AppUtils {
    /**
     * Created eagerly when the class loads; the instance carries no fields, since every helper
     * below is static.
     */
    private static AppUtils instance = new AppUtils();

    /** Static 'instance' method */
    public static AppUtils getInstance()
    {
        return instance;
    }

    /** Hidden ensures singleton functionality */
    private AppUtils() {
    }

    //region public static methods

    public static int getNavigationBarHeight(Context context) {
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        // A bar is assumed only when the device reports neither a permanent menu key nor a
        // hardware back key; otherwise the result is 0.
        if (!hasMenuKey && !hasBackKey) {
            //The device has a navigation bar
            Resources resources = context.getResources();

            int orientation = context.getResources().getConfiguration().orientation;
            int resourceId;
            // Tablets keep the bar along the bottom edge, so landscape asks for the landscape
            // height, while phones in landscape move the bar to the side, where its width is the
            // size that matters.
            if (DisplayUtils.isTablet(context)) {
                //noinspection SuspiciousNameCombination
                resourceId =
                        resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT
                                                ? "navigation_bar_height" : "navigation_bar_height_landscape",
                                "dimen", "android");
            } else {
                resourceId = resources.getIdentifier(orientation
                                == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_width",
                        "dimen", "android");
            }

            // getIdentifier returns 0 when the platform defines no such dimension, which falls
            // through to the 0 result.
            if (resourceId > 0) {
                return context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Reads the platform's own dimension, so the value is in pixels and is 0 when the resource
        // does not exist.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // excludedFolderNames list shall be in lowercase
    private static String[] excludedFolderNames = {"camera", "whatsapp"};
    /**
     * The match is a substring test on the lowercased path, so "/sdcard/DCIM/Camera/a.mp4" and
     * "/x/cameraroll" both count as excluded; names in the array must stay lowercase for this to
     * match.
     */
    public static boolean containsExcludedFolder(String pPath) {
        boolean retVal = false;
        for (String excludedName : excludedFolderNames) {
            if (pPath.toLowerCase().contains(excludedName)) {
                retVal = true;
                break;
            }
        }

        return retVal;
    }

    public static TextView createFolderTitleView(Context context, String folderTitle) {
        TextView titleView = new TextView(context);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        lparams.setMargins(0,0,0,0);
        titleView.setLayoutParams(lparams);
        // Padding values are raw pixels, not dp, while the text size below is in points (5 pt).
        titleView.setPadding(25, 0, 10, 0);
        titleView.setText(folderTitle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PT, 5.0f);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.colorNavigationBarText));
        titleView.setGravity(Gravity.CENTER);
        titleView.setBackgroundResource(R.drawable.textview_state);
        return titleView;
    }

    public static ImageView createArrowView(Context context) {
        ImageView arrow = new ImageView(context);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lparams.setMargins(0, 0, 20, 0);
        arrow.setPadding(0, 5, 0, 0);
        arrow.setImageResource(R.drawable.arrow_icon);
        arrow.setLayoutParams(lparams);
        return arrow;
    }

    /**
     * Plain prefix test with no path-segment check, so "/mnt/secure" also matches "/mnt/secure2";
     * returns false for an empty array.
     */
    public static boolean startsWithAny (String[] array, String str) {
        boolean startsWithAny = false;
        for (String startStr: array) {
            if (str.startsWith(startStr)) {
                startsWithAny = true;
                break;
            }
        }

        return startsWithAny;
    }

    public static Folder findOrCreateFolder(String title, String pPath ) {
        Folder target;
        // Paths starting with "virtual" are first looked up as stored library folders, and the
        // first match is returned; if none is stored, the normal library lookup below still runs.
        if (pPath.startsWith("virtual")) {
            List<LibraryFolder> items = LibraryFolder.find(LibraryFolder.class, "Path=?", pPath);

            if (items.size() > 0) {
                return items.get(0);
            }
        }
        // An existing library item at the path is reused only when it is a Folder; any other item
        // type, or no item, yields a fresh Folder built from the title and path.
        Item item = MediaLibrary.findItemByPath(pPath);
        if (item == null || !(item instanceof Folder)) {
            target = new Folder(
                    title,
                    pPath);
        } else {
            target = (Folder) item;
        }

        return target;
    }

    public static String getParentPath( String pPath ) {
        String retVal = "";
        // Example: "/a/b/c.mp4" gives "/a/b", "/x" gives "" and a path with no slash gives "".
        int pos = pPath.lastIndexOf("/");

        if (pos != -1) {
            retVal = pPath.substring(0, pos);
        }

        return retVal;
    }

    public static String getParentFolderName(String pPath ){
        String retVal = "";
        // The extension is removed before splitting so the last segment is the file name;
        // "/a/b/c.mp4" becomes "/a/b/c", splits to ["", "a", "b", "c"] and yields "b".
        String pathWithoutExtension = removeExtension(pPath);
        String[] arr = pathWithoutExtension.split("/");

        if (arr.length > 1) {
            retVal = arr[arr.length - 2];
        }

        return retVal;
    }

    public static boolean isVideoFile(String pPathName) {
        if (pPathName == null) {
            return false;
        }

        // The extension key keeps its leading dot and is lowercased, so "Movie.MKV" is looked up
        // as ".mkv"; a name without a dot is never a video.
        final int dotPosition = pPathName.lastIndexOf(".");
        if (dotPosition == -1) {
            return false;
        }

        // A matching extension is not enough: the parent directory must also pass isScannablePath,
        // so a file inside a folder holding a .nomedia marker is rejected.
        return Extensions.VIDEO.contains(pPathName.substring(dotPosition).toLowerCase()) && isScannablePath(getParentPath(pPathName));
    }

    public static boolean isScannable(File pPath , boolean pMediaBlackListEnabled) {
        // Blacklist entries are compared against the whole lowercased path, so only exact matches
        // are rejected; the media blacklist applies only when pMediaBlackListEnabled is true.
        if ((MediaScanner.folderBlacklist.contains(pPath.getPath().toLowerCase(Locale.ENGLISH)) || // Blacklist
                        (pMediaBlackListEnabled && MediaScanner.mediaBlacklist.contains(pPath.getPath().toLowerCase(Locale.ENGLISH))) // Blacklist
                )) {
            return false;
        }

        String tmpPath = pPath.getPath();

        if (tmpPath.startsWith("/proc/")
                || tmpPath.startsWith("/sys/")
                || tmpPath.startsWith("/dev/")

                ) {
            return false;
        }

        // These prefixes are tested against the path as given, from the root, so they reject
        // hidden top-level folders but not the same names deeper in the tree.
        if( pMediaBlackListEnabled  ) {
            if( tmpPath.startsWith("/.chartboost") ||
                    tmpPath.startsWith("/.sds/")||
                    tmpPath.startsWith("/.estrong")||
                    tmpPath.startsWith("/.fseventsd")||
                    tmpPath.startsWith("/.trashes")||
                    tmpPath.startsWith("/lost.dir")||
                    tmpPath.startsWith("/System Volume information")
                    ) {
                return false;
            }
        }

        // The canonical form resolves symbolic links so the .nomedia check lands in the real
        // directory; if that fails, the unresolved path is used instead.
        try {
            tmpPath = pPath.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ! new File( tmpPath+"/.nomedia" ).exists();
    }

    private static boolean isScannablePath(String tmpPath) {
        // The .nomedia marker is looked up at the path as given; the rules below compare it in
        // lowercase.
        final File noMedia = new File( tmpPath + "/" + ".nomedia" );
        tmpPath = tmpPath.toLowerCase();
        // Unlike isScannable, "/proc/" and the folder names below match anywhere in the path,
        // while "/sys/" and "/dev/" match only as prefixes.
        if (tmpPath.contains("/proc/")
                || tmpPath.startsWith("/sys/")
                || tmpPath.startsWith("/dev/")

                ) {
            return false;
        }

        if (tmpPath.contains("/.chartboost/") ||
                tmpPath.contains("/.sds/") ||
                tmpPath.contains("/.estrongs/") ||
                tmpPath.contains("/.estrong/") ||
                tmpPath.contains("/.fseventsd/") ||
                tmpPath.contains("/.trashes/") ||
                tmpPath.contains("/lost.dir/") ||
                tmpPath.contains("/System Volume information/")
                ) {
            return false;

        }
        return ! noMedia.exists();
    }

    public static boolean isAudioFile(String pPathName) {
        if (pPathName == null) {
            return false;
        }

        final int dotPosition = pPathName.lastIndexOf(".");
        if (dotPosition == -1) {
            return false;
        }

        return Extensions.AUDIO.contains(pPathName.substring(dotPosition).toLowerCase()) && isScannablePath(getParentPath(pPathName));
    }
    /**
     * Scans from the end, so with several matches the highest index wins; -1 means no entry ends
     * with text.
     */
    public static int lastIndexOfSuffix(List<String> array, String text){
        for (int i = array.size()-1; i >=0; i--) {
            if (array.get(i).endsWith(text)) {
                return i;
            }
        }

        return -1;
    }
    /**
     * The pattern pads to two integer digits, so 3.5 gives "03.50"; the decimal separator follows
     * the default locale.
     */
    public static String formatTwoDecimals(double d){
        final DecimalFormat twoDecimalPattern = new DecimalFormat("00.00");
        return twoDecimalPattern.format(d);
    }

    /* Remove the path from the given Item path/title
    */
    public static String getFileName(String path) {
        if( path == null ) {
            return "";
        }

        // Example: "/a/b/c.mp4" gives "c.mp4", and a name without a slash is returned unchanged.
        final int sepPos = path.lastIndexOf('/');
        if( sepPos >= 0 ) {
            path = path.substring(sepPos +1);
        }
        return path;
    }

    /**
     * Returns true only when a non-null stream closed without an IOException, so callers can pass
     * a reader that was never opened.
     */
    public static boolean closeQuietly(Closeable stream) {
        boolean retVal = false;
        try {
            if (stream != null) {
                stream.close();
                retVal = true;
            }
        } catch (IOException e) {
            // Do nothing
        }

        return retVal;
    }

    public static boolean hasChildFiles(String pPath) {
        boolean retVal = false;
        File directory = new File(pPath);
        // listFiles returns null for a missing path or a non-directory, which gives false; any
        // entry, file or directory, counts as a child.
        File[] subDirs = directory.listFiles();
        if (subDirs != null && subDirs.length > 0) {
            retVal = true;
        }

        return retVal;
    }

    /** Round a double towards the desired number of decimal places */
    public static float roundTo(double pfNumberToRound, int pnDecimalPlaces) {
        // - Simple function using maths rather than Java "DecimalFormat"
        int nScaleFactor = (int)Math.pow(10,pnDecimalPlaces);
        // Example: roundTo(3.14159, 2) scales by 100 to 314.159, rounds to 314 and divides back to
        // 3.14.
        return (float)(Math.round(pfNumberToRound * nScaleFactor)) / nScaleFactor;
    }

    /**
     * Calculates and formats the total duration of a MediaFile
     * @param  duration in ms
     * @return String time in hours, minutes, seconds if > 0
     */
    public static String formatDuration(long duration) {
        String formattedTime = "";
        // Don't show any duration
        if (duration <= 0) {
            formattedTime = "--:--";
        } else {
            long msDuration = duration;
            // Integer division drops the millisecond remainder, so the Math.round calls below do
            // not change the values.
            long sDuration = msDuration / 1000;
            int s = Math.round(sDuration % 60);            //    seconds
            long tempMDuration = sDuration / 60;
            int m = Math.round(tempMDuration % 60);        //    minutes
            // Example: 3725000 ms is 3725 s, so s = 5, tempMDuration = 62, m = 2 and h = 1, giving
            // "01:02:05"; 65000 ms gives "01:05".
            int h = Math.round(tempMDuration / 60);  // hours

            // Formatting with Locale.US keeps the digits ASCII whatever the device locale is.
            DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            df.applyPattern("00");

            if (h > 0) {
                formattedTime = df.format(h) + ":" + df.format(m) + ":" + df.format(s);
            } else {
                formattedTime = df.format(m) + ":" + df.format(s);
            }
        }
        return formattedTime;
    }

    /**
     * Calculates and formats the total duration of a MediaFile
     * @param  duration in ms
     * @return String time in h, min, sec
     */
    public static String formatDurationWords(long duration) {
        String formattedTime = "";
        // Don't show any duration
        if (duration <= 0) {
            formattedTime = "--:--";
        } else {
            long msDuration = duration;
            long sDuration = msDuration / 1000;
            int s = Math.round(sDuration % 60);            //    seconds
            long tempMDuration = sDuration / 60;
            int m = Math.round(tempMDuration % 60);        //    minutes
            int h = Math.round(tempMDuration / 60);  // hours

            DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            df.applyPattern("0");

            // Zero parts are left out and each part ends with a space, so 3725000 ms gives "1 h 2
            // m 5 s " and 3600000 ms gives "1 h "; a positive value under one second gives "".
            if (h > 0) {
                formattedTime = df.format(h) + " h ";
            }
            if (m > 0) {
                formattedTime += df.format(m) + " m ";
            }
            if (s > 0) {
                formattedTime += df.format(s) + " s ";
            }
        }

        return formattedTime;
    }

    /**
     * to rounded corner bitmap, the output bitmap has the same size as the source bitmap
     * @param bitmap source
     * @return rounded corner bitmap
     */
    public static Bitmap roundBitmapCorners(Bitmap bitmap) {
        // Returns null for a null source or when either bitmap allocation runs out of memory.
        Bitmap output = null;
        if( bitmap != null ) {
            try {
                output = Bitmap.createBitmap(bitmap.getWidth(),
                        bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);

                final int color = 0xff424242;
                final Paint paint = new Paint();
                final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                final RectF rectF = new RectF(rect);
                final float roundPx = 20; //bigger value is rounder

                paint.setAntiAlias(true);
                // Clears the canvas to fully transparent, so only the rounded rectangle drawn next
                // is opaque.
                canvas.drawARGB(0, 0, 0, 0);
                paint.setColor(color);
                canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

                // With SRC_IN the source pixels are kept only where the canvas is already opaque,
                // so the bitmap is clipped to the rounded rectangle with 20-pixel corners.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, rect, rect, paint);
            } catch(OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return output;
    }

    public static Drawable getPlayIconDrawable(Context context) {
        // Small hack as we can't resize Drawables
        Bitmap originalBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.cell_icon_play_line)).getBitmap();
        // The resource must decode to a BitmapDrawable for the cast above to work; the width is
        // kept and the height is stretched to 40 dp, e.g. 80 px at density 2.0.
        return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(originalBitmap, originalBitmap.getWidth(), AppUtils.dpToPx(context, 40), true));
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @return An int value to represent px equivalent to dp depending on device density
     */
    public static int dpToPx(Context context, float dp){
        // Example: 40 dp at a density of 1.5 gives 60.0, rounded to 60 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * @param bitmap image to convert
     * @return byte array of converted image
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparent pixels do not survive; quality 100 keeps the
        // least loss.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * @param image bytes to decode
     * @return bitmap after decoding bytes
     */
    public static Bitmap decodeBitmap(byte[] image) {
        Bitmap decodedBitmap = null;
        try {
            // image must not be null; decodeByteArray itself returns null for bytes it cannot
            // decode.
            decodedBitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        } catch(OutOfMemoryError e) {
            e.printStackTrace();
        }
        return decodedBitmap;
    }

    /**
     * Returns "" when the storage directory cannot be created or the file cannot be written.
     * Otherwise it returns the target path.
     */
    public static String saveBitmapAsPng(Context context, Bitmap image, String filename) {

        // The file is named filename plus ".png" in the app's folder under external storage, and
        // an existing file of that name is overwritten.
        File pictureFile = getOutputMediaFile(context, filename);
        if (pictureFile == null) {
            return "";
        } else {
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                image.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (FileNotFoundException e) {
                return "";
            } catch (IOException e) {
                return "";
            }
            return pictureFile.getAbsolutePath();
        }
    }

    private static File getOutputMediaFile(Context context, String filename){
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/"
                + context.getApplicationContext().getPackageName()
                + "/Files");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()) {
            // A failed mkdirs is the only case that returns null, which saveBitmapAsPng turns into
            // "".
            if (! mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Create a media file name
        String imageName=filename + ".png";
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + imageName);
        return mediaFile;
    }

    public static boolean isInPlayerDirectory(String pPath) {
        // Plain prefix test against the SD card path that SdCardFragment reports.
        return pPath.startsWith(SdCardFragment.getSdCardPath());
    }

    /**
     * Sorts in place with a selection-style pass: each position i is compared with every later j,
     * the two are swapped whenever the rule says so, and later comparisons use the element just
     * swapped into i.
     */
    public static void sortMediaFiles(List<MediaFile> pItemList) {
        for( int i=0; i < pItemList.size(); i++ ) {
            for( int j=i; j < pItemList.size(); j++ ) {
                Item iItem = pItemList.get(i);
                Item jItem = pItemList.get(j);
                // Each pair starts from the access date again, so the fallback to modified date or
                // name applies to that pair only.
                String sortFilter = "access";
                boolean bExecute=false;

                // Falls back from access date to modified date to name when both values are unset
                while (true) {
                    if( sortFilter.equalsIgnoreCase("name") )
                    {
                        // Swapping when i's title sorts after j's puts names in ascending order,
                        // ignoring case.
                        bExecute = iItem.getTitle().compareToIgnoreCase(jItem.getTitle()) > 0;
                    } else if( sortFilter.equalsIgnoreCase("date") )
                    {
                        if (iItem.getModifiedDate() == 0 && jItem.getModifiedDate() == 0) {
                            sortFilter = "name";
                            continue;
                        }
                        else{
                            bExecute = DateComparator.isNewer(iItem.getModifiedDate(),jItem.getModifiedDate());
                        }
                    } else if( sortFilter.equalsIgnoreCase("access") )
                    {
                        // Negative access dates on both sides fall back to the modified date; a
                        // zero access date does not trigger this fallback and goes to the isNewer
                        // comparison below.
                        if (iItem.getAccessDate() < 0 && jItem.getAccessDate() < 0) {
                            sortFilter = "date";
                            continue;
                        }
                        else if (iItem.getAccessDate() > 0 && jItem.getAccessDate() < 0) {
                            // A positive access date at i with a negative one at j swaps them, so
                            // entries with a negative access date move ahead of accessed ones.
                            bExecute = true;
                        }
                        else if (iItem.getAccessDate() < 0 && jItem.getAccessDate() > 0) {
                            bExecute = false;
                        }
                        else {
                            // The swap happens when isNewer(i, j) is true, so the order of the two
                            // items follows that comparator's rule.
                            bExecute = DateComparator.isNewer(iItem.getAccessDate(), jItem.getAccessDate());
                        }
                    }
                    else
                    {
                        if (!(iItem instanceof Folder || jItem instanceof Folder)
                                && ((MediaFile)iItem).getFileSize() > ((MediaFile)jItem).getFileSize() )
                        {
                            bExecute = true;
                        }
                    }
                    break;
                }

                if( bExecute )
                {
                    MediaFile tempFile = pItemList.get( i );
                    pItemList.set(i,pItemList.get(j));
                    pItemList.set(j,tempFile);

                }
            }
        }
    }

    /**
     * This method will check if Internet is available or not
     *
     * @param context  -  context of the calling activity or application
     * @return boolean - returns true or false
     */
    public static boolean isNetworkConnected(Context context) {
        // No active network and an active but unconnected network both give false.
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            // There are no active networks.
            return false;
        } else {
            return networkInfo.isConnected();
        }
    }

    public static boolean isClassAvailable(String className) {
        boolean isAvailable;
        try {
            // Class.forName also runs the class's static initialisers when it is found.
            Class.forName(className);
            isAvailable = true;
        } catch (ClassNotFoundException e) {
            isAvailable = false;
        }
        return isAvailable;
    }


    public static boolean isValidUri(String uri) {
        boolean valid = true;
        char[] ch = uri.toCharArray();
        // The allowed set is letters, digits and the unreserved and reserved URI punctuation; one
        // character outside it makes the result false, and an empty string is valid.
        String validCharacters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~:/?#[]@!$&'()*+,;=";

        int x = 0;
        while(x < ch.length){
            if(!validCharacters.contains(String.valueOf(ch[x]))){
                valid = false;
                break;
            }
            x++;
        }
        return valid;
    }

    /* Removes the extension from the given title */
    public static String removeExtension(String pTitle) {
        int pos;
        // Null and empty input are returned as they are rather than replaced.
        if( pTitle == null || pTitle.isEmpty() ) {
            return pTitle;
        }

        // Cuts at the last dot, so "a.b.mp4" becomes "a.b"; a dot in a folder name counts too when
        // a whole path is passed.
        pos = pTitle.lastIndexOf(".");
        if( pos != -1 )  {
            pTitle = pTitle.substring(0, pos);
        }

        return pTitle;
    }

    /* getExtension */
    public static String getExtension (String title) {
        // Returns the text after the last dot without the dot, e.g. "movie.mkv" gives "mkv"; null,
        // empty or dotless input gives "".
        String ext = "";
        if (title != null && !title.isEmpty()) {
            int pos = title.lastIndexOf(".");
            if (pos != -1) {
                ext = title.substring(pos + 1, title.length());
            }
        }
        return ext;

    }

    /*  Capitalize the first letter
    */
    public static String capitalize(String txt) {
        if( txt != null ) {
            if (!txt.isEmpty()) {
                if (txt.length() == 1) {
                    txt = txt.toUpperCase();
                } else {
                    // The rest is lowercased, so "hELLO wORLD" becomes "Hello world".
                    txt = String.valueOf(txt.charAt(0)).toUpperCase() + txt.substring(1, txt.length()).toLowerCase();
                }
            }
        }
        return txt;
    }
    //endregion
}
