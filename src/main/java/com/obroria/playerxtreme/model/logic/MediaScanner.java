/*
 * Scans storage folders into the media library and extracts per-file media details on background
 * AsyncTasks that report back on the main thread. scanFolder appends a FolderScanTask to a FIFO
 * queue, and runNextFolderScan starts one at a time. Each task's onPostExecute persists the
 * folder's modified date and starts the next. queueMediaInfo pushes a MediaInfoTask onto a stack,
 * runNextMediaInfoTask pops the newest while fewer than two run, and each finishing task frees its
 * slot and pulls the next. A MediaInfoTask probes tracks with libVLC, reads SMB sizes, attaches
 * OMDb data and saves a poster link or a generated thumbnail, while one lazily created instance
 * owns the queues.
 */
package com.obroria.playerxtreme.model.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obroria.playerxtreme.PlayerExtremeApp;
import com.obroria.playerxtreme.StoragePaths;
import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.utils.LibVlcInstance;
import com.obroria.playerxtreme.model.utils.MediaThumbnailer;
import com.obroria.playerxtreme.model.bo.Credentials;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.MediaInfo;
import com.obroria.playerxtreme.model.bo.OmdbInfo;
import com.obroria.playerxtreme.presentation.network.NetworkFolderFragment;
import com.obroria.playerxtreme.presentation.popup.MediaFileListener;
import com.obroria.playerxtreme.presentation.popup.UpdateListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.Stack;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.util.Extensions;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

import xmw.app.playerxtreme.R;

/**
 * Class for scanning the file system, and retrieving video metadata.
 */
public final class MediaScanner {
    private static final String[] blacklistedFolders = {
            "/whatsapp/media/whatsapp voice notes",
            "/.estrongs",
            "/android/data"
    };

    /**
     * Three suffixes under two roots give six entries, or three if
     * StoragePaths.externalStoragePath equals the emulated root, since the HashSet drops
     * duplicates.
     */
    public static final HashSet<String> folderBlacklist;

    static {
        folderBlacklist = new HashSet<>();
        // Each entry is registered under both StoragePaths.externalStoragePath and the literal
        // emulated-storage root, so a path matches whichever prefix built it.
        for (int i = 0; i < blacklistedFolders.length; i++) {
            folderBlacklist.add(StoragePaths.externalStoragePath + blacklistedFolders[i]);
            folderBlacklist.add("/storage/emulated/0" + blacklistedFolders[i]);
        }
    }

    private static final String[] blacklistedMediaFolders = {
            "/android"
    };
    /**
     * Likewise two entries, or one when both roots are equal.
     */
    public static final HashSet<String> mediaBlacklist;

    static {
        mediaBlacklist = new HashSet<>();
        // Same double registration as above.
        for (int i = 0; i < blacklistedMediaFolders.length; i++) {
            mediaBlacklist.add(StoragePaths.externalStoragePath + blacklistedMediaFolders[i]);
            mediaBlacklist.add("/storage/emulated/0" + blacklistedMediaFolders[i]);
        }
    }

    /**
     * Created on the first getInstance call; that construction also replaces the static retriever.
     */
    private static MediaScanner instance;
    /**
     * Shared by every MediaInfoTask through loadCoverArt.
     */
    private static MediaMetadataRetriever retriever = null;

    /**
     * FIFO of folder scans whose head is the running task; a finished task is removed only by
     * runNextFolderScan(true).
     */
    private Queue<FolderScanTask> folderScanQueue;
    /**
     * LIFO, so the most recently queued file is processed first among those still waiting.
     */
    private Stack<MediaInfoTask> mediaInfoStack;
    /**
     * Holds the tasks started by runNextMediaInfoTask, never more than two, until their
     * onPostExecute removes them.
     */
    private Queue<MediaInfoTask> runningMediaInfoTasks;

    private ArrayList<UpdateListener> listeners = new ArrayList<>();
    /**
     * Replaced by every scanFolder call, so the last caller is told about each later finishing
     * scan, including scans queued earlier.
     */
    private UpdateListener dataSetListener = null;

    private MediaScanner() {
        retriever = new MediaMetadataRetriever();
        folderScanQueue = new LinkedList<>();
        mediaInfoStack = new Stack<>();
        runningMediaInfoTasks = new LinkedList<>();
    }

    public static MediaScanner getInstance() {
        if (instance == null) {
            instance = new MediaScanner();
        }
        return instance;
    }

    public static void warmUp() {
    }

    /**
     * Only queues the scan: it starts now if the queue was empty, otherwise after the scans ahead
     * of it finish.
     */
    public final void scanFolder(Folder folder, UpdateListener onDataSetChanged, boolean recursive) {
        this.dataSetListener = onDataSetChanged;

        FolderScanTask folderScanTask = new FolderScanTask(folder, recursive);
        folderScanQueue.add(folderScanTask);

        runNextFolderScan(false);
    }

    /**
     * Executes next FolderScanTask in cases there are more pending.
     * @param force - specify the case the previous task has finished, so the next one
     *                may be executed.
     */
    public final void runNextFolderScan(boolean force) {
        // Tasks ignore their varargs and take the folder from their constructor, so an empty array
        // is passed.
        Folder[] noFolders = new Folder[0];
        // A running task stays at the head of the queue. Without force, a task starts only when
        // the queue holds exactly one entry, that is, when it was empty before this add. Entries
        // that pile up behind it are started one at a time from onPostExecute, which passes true
        // and so drops the finished task first.
        if(force && folderScanQueue.poll() != null && folderScanQueue.size() > 0) {
            folderScanQueue.peek().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, noFolders);
        }else if(folderScanQueue.size() == 1) {
            folderScanQueue.peek().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, noFolders);
        }
    }

    /**
     * Scans one folder on a pool thread, then on the main thread reports the update, persists the
     * folder and starts the next queued scan.
     */
    private final class FolderScanTask extends AsyncTask<Folder, Void, Void> {
        private Folder folder;
        private boolean recursive;

        FolderScanTask(Folder folder, boolean recursive) {
            this.recursive = recursive;
            this.folder = folder;
        }

        @Override
        protected Void doInBackground(Folder... folders) {
            return scanFolderItems();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (folder != null && recursive) {
                for (UpdateListener listener : listeners) {
                }
            }
            // Runs after every scan, recursive or not.
            if (dataSetListener != null) {
                dataSetListener.onUpdate();
            }
            // Folders with an empty path skip the date refresh and save.
            if (!folder.getPath().isEmpty()) {
                synchronized (folder) {
                    // refresh the stored modification date of the scanned folder
                    File directory = new File(folder.getPath());
                    folder.setModifiedDate(directory.lastModified());
                    // File.lastModified returns 0 for a missing directory or an I/O error, so the
                    // current time is stored instead of zero.
                    if (folder.getModifiedDate() == 0) {
                        folder.setModifiedDate(new Date().getTime());
                    }
                    folder.save();
                    // Re-linked to its parent after the save, as scanChildren also does.
                    MediaLibrary.getInstance().assignParentFolder(folder);
                }
            }
            // run next folder scan in queue for pending folders
            runNextFolderScan(true);
        }

        /**
         * Non-recursive mode rescans only when the library reports a change, otherwise it fills an
         * empty list from the database. Recursive mode visits only the folders already in the
         * list.
         */
        private Void scanFolderItems() {
            if (!recursive) {
                if (MediaLibrary.getInstance().isFileModified(folder)) {
                    // The list is emptied so the rescan rebuilds it from what is on disk.
                    folder.getItemsList().clear();
                    scanChildren(folder, recursive);
                } else if (folder.getItemsList() == null || folder.getItemsList().size() <= 0) {
                    MediaLibrary library = MediaLibrary.getInstance();
                    library.assignParentFolder(folder);
                    // retrieve the list from database that was previously saved and is up to date
                    folder.setItemsList(new ArrayList<Item>(library.
                            getChildrenOfFolder(folder)));
                }
            } else { //we need to process all the sub-folders of the current folder (recursively)
                // Only Folder entries already in the list are visited; changed ones are rescanned
                // recursively, unchanged ones only trigger a notification.
                for (int i = 0; i < folder.getItemsList().size(); i++) {
                    if (!(folder.getItemsList().get(i) instanceof Folder)) continue;
                    Folder subFolder = (Folder) folder.getItemsList().get(i);

                    MediaLibrary library = MediaLibrary.getInstance();
                    if (library.isFileModified(subFolder)) {
                        scanChildren(subFolder, recursive);
                    } else {
                        notifyListeners();
                    }
                }
            }
            return null;
        }

        /**
         * The parameter shadows the task's folder field, so recursion works on the subfolder while
         * isScannable still receives the task's recursive flag. Each kept child is saved and added
         * to folder; a null or empty listing leaves folder untouched and unsaved.
         */
        private void scanChildren(Folder folder, Boolean isRecursiveScan) {
            File file = new File(folder.getPath());
            // listFiles returns null when the path is not a directory or cannot be read.
            File[] children = file.listFiles();
            if (children != null && children.length != 0) {
                for (File child : children) {
                    if (!AppUtils.isScannable(child, recursive)) {
                        continue;
                    }
                    Item item;
                    MediaLibrary library = MediaLibrary.getInstance();
                    item = library.findItemByPath(child.getPath());
                    // check if this item exists in the database, and if it was modified or not
                    if (item == null || library.isFileModified(item)) {

                        // A cancelled task returns mid-listing, skipping the notification and
                        // folder save at the end.
                        if (isCancelled()) return;

                        // Lower-casing with a fixed locale keeps extension matching independent of
                        // the device language; new folders also take this lower-cased name.
                        String name = child.getName().toLowerCase(Locale.ENGLISH);
                        int position = name.lastIndexOf(".");
                        boolean isFolder = child.isDirectory();
                        boolean acceptedExtension = false;
                        // Directories are accepted whatever their name, even "a.b".
                        if (isFolder) {
                            // We have a directory.
                            acceptedExtension = true;
                        }
                        boolean isAudio = false;
                        boolean isVideo = false;
                        if (position != -1) {
                            // The extension keeps its dot, so "Clip.MKV" yields ".mkv"; names
                            // without a dot are never audio or video.
                            String extension = name.substring(position);
                            isAudio = Extensions.AUDIO.contains(extension);
                            isVideo = Extensions.VIDEO.contains(extension);
                            if (isAudio || isVideo || acceptedExtension) {
                                acceptedExtension = true;
                            }
                        }
                        // Children that are neither folders nor known audio or video are skipped
                        // without being saved or added.
                        if (acceptedExtension) {
                            if (isFolder) {
                                if (item == null) {
                                    item = new Folder(name, child.getPath());
                                }
                                // Types are 0 for folders, 2 for audio and 1 for video; an
                                // extension in both sets ends as 1 because the video check runs
                                // last.
                                item.setType(0);
                                // Only recursive scans descend, storing the subfolder's date
                                // first.
                                if (isRecursiveScan) {
                                    item.setModifiedDate(child.lastModified());
                                    scanChildren((Folder) item, isRecursiveScan);
                                }
                            } else {
                                if (item == null) {
                                    item = new MediaFile(child.getPath());
                                }
                                if (isAudio && !isFolder) {
                                    folder.setAudioFilesCount(folder.getAudioFilesCount() + 1);
                                    ((MediaFile) item).setAudio(true);
                                    item.setType(2);
                                }
                                if (isVideo && !isFolder) {
                                    item.setType(1);
                                }
                                ((MediaFile) item).setFileSize(AppUtils.roundTo(child.length() / 1048576.0f, 1));
                                item.save();
                            }
                            // Counters grow only for files new or modified in this pass; unchanged
                            // files are added to the list without counting.
                            if (!isFolder) {
                                folder.setMediaFilesCount(folder.getMediaFilesCount() + 1);
                            }
                        } else {
                            continue;
                        }
                    }
                    // Unchanged items found in the database reach here directly, so every kept
                    // child is saved and attached to the folder.
                    synchronized (item) {
                        item.save();
                        folder.addItem(item);
                    }
                }
                // Runs once per listed directory, after all its children.
                notifyListeners();
                folder.save();
                MediaLibrary library = MediaLibrary.getInstance();
                library.assignParentFolder(folder);
            }
        }

        private void notifyListeners() {
            // Iterating a copy lets listeners be added or removed during the loop without a
            // ConcurrentModificationException.
            Iterator<UpdateListener> iterator = (new ArrayList<>(listeners)).iterator();
            while (iterator.hasNext()) {
                UpdateListener listener = iterator.next();
            }
        }
    }

    // queue a media info task unless one is already pending for the same file
    public final void queueMediaInfo(MediaFile mediaFile,
                                     MediaFileListener itemParseListener, boolean offline) {
        // A pending task for the same id makes this call a no-op, and two files that both have a
        // null id count as the same when their paths match. Only queued tasks are checked, not
        // ones already running.
        synchronized (mediaInfoStack) {
            for (MediaInfoTask pending : mediaInfoStack) {
                if (pending.mediaFile.getId() == null ? mediaFile.getId() == null
                        && TextUtils.equals(pending.mediaFile.getPath(), mediaFile.getPath())
                        : pending.mediaFile.getId().equals(mediaFile.getId())) {
                    return;
                }
            }
            // Stored MediaInfo and OmdbInfo are copied from the database record, so a known file
            // can skip probing in extractMediaInfo.
            MediaFile storedFile = null;
            if (mediaFile.getId() != null) {
                storedFile = MediaLibrary.getInstance().getMediaFileById(mediaFile.getId());
            }
            if (storedFile != null) {
                mediaFile.setMediaInfo(storedFile.getMediaInfo());
                mediaFile.setOmdbInfo(storedFile.getOmdbInfo());
            }

            mediaInfoStack.add(new MediaInfoTask(mediaFile, offline, itemParseListener));
        }
        // Called outside the lock; it starts a task only if a slot is free.
        runNextMediaInfoTask();
    }

    /**
     * Executes pending media info task
     */
    public final void runNextMediaInfoTask() {
        // If A and B are queued first they start at once; C and D queued next wait, and D starts
        // before C when a slot frees.
        if (runningMediaInfoTasks.size() < 2 && mediaInfoStack.size() > 0) {
            MediaInfoTask task = mediaInfoStack.pop();
            runningMediaInfoTasks.add(task);
            task.execute();
        }
    }
    /**
     * Loads the VLC media item
     */
    private final class MediaLoadTask extends AsyncTask<MediaFile, Void, Void> {
        MediaFile mediaFile = null;
        MediaFileListener listener = null;

        MediaLoadTask(MediaFile mediaFile, MediaFileListener itemParseListener) {
            this.mediaFile = mediaFile;
            this.listener = itemParseListener;
        }

        @Override
        protected Void doInBackground(MediaFile... params) {
            final LibVLC vlc = LibVlcInstance.getInstance();

            mediaFile.setMedia(new Media(vlc, mediaFile.getPath()));
            MediaThumbnailer.loadFrame(PlayerExtremeApp.getAppContext(), mediaFile);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (listener != null) {
                listener.onMediaFileSelected(mediaFile);
            }
        }
    }

    public final void loadMediaFile(MediaFile mediaFile, MediaFileListener itemParseListener) {
        new MediaLoadTask(mediaFile, itemParseListener).execute();
    }

    /**
     * Class responsible for extracting additional media info
     */
    private final class MediaInfoTask extends AsyncTask<Void, Void, Void> {

        MediaFile mediaFile = null;
        MediaFileListener listener = null;
        /**
         * Set from the offline argument.
         */
        boolean loadExtraMediaInfo = false;

        MediaInfoTask(MediaFile mediaFile, boolean offline, MediaFileListener itemParseListener) {
            this.loadExtraMediaInfo = offline;
            this.mediaFile = mediaFile;
            this.listener = itemParseListener;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Audio files and tasks with the offline flag go straight to extraction without the
            // OMDb step.
            if (mediaFile.isAudio() || loadExtraMediaInfo) {
                final LibVLC vlc = LibVlcInstance.getInstance();

                return extractMediaInfo(vlc, mediaFile);
            } else {
                final LibVLC vlc = LibVlcInstance.getInstance();
                OmdbInfo omdbInfo = mediaFile.getOmdbInfo();

                // Otherwise work happens only when no MediaInfo exists yet or the network is up; a
                // file with stored info while offline is left as is. Excluded folders get an empty
                // OmdbInfo, and a lookup by the extension-free title happens only when none is
                // attached and the network is connected.
                if (mediaFile.getMediaInfo() == null || AppUtils.isNetworkConnected(PlayerExtremeApp.getAppContext())) {
                    if (AppUtils.containsExcludedFolder(mediaFile.getPath())) {
                        omdbInfo = new OmdbInfo();
                    } else if (omdbInfo == null && AppUtils.isNetworkConnected(PlayerExtremeApp.getAppContext())) {
                        omdbInfo = OmdbInfoProvider.getInstance().loadOmdbInfo(
                                AppUtils.removeExtension(mediaFile.getTitle()));
                    }

                    mediaFile.setOmdbInfo(omdbInfo);
                    if (omdbInfo != null) {
                        omdbInfo.save();
                    }
                    // Files without an id are not saved here; extractMediaInfo saves them at its
                    // end.
                    if (mediaFile.getId() != null) {
                        mediaFile.save();
                    }
                    extractMediaInfo(vlc, mediaFile);
                }
            }
            return null;
        }

        private Void extractMediaInfo(LibVLC libVLC, MediaFile mediaFile) {
            MediaInfo mediaInfo = mediaFile.getMediaInfo();

            Bitmap thumbnail = null;

            // Existing MediaInfo skips all probing; only the thumbnail, poster and save steps
            // below run.
            if (mediaInfo == null) {

                if (mediaFile.isNetworkMedia()) {

                    // for SMB, read the file size from the share
                    try {
                        // SMB size is read with the credentials stored under
                        // NetworkFolderFragment.currentUri, with "%20" turned back into spaces.
                        // Missing credentials or a -1 size leave the size unchanged. Paths
                        // starting with "ftp" get no network step.
                        if (mediaFile.getPath().startsWith("smb")) {
                            Credentials credentials = LoginManager.getLogin(NetworkFolderFragment.currentUri);
                            if (credentials != null) {
                                NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(credentials.getDomain(), credentials.getUsername(),
                                        credentials.getPassword());
                                SmbFile smbFile = new SmbFile(mediaFile.getPath().replaceAll("%20", " "),
                                        auth);
                                if (smbFile.exists() && smbFile.isFile()) {
                                    long currentFileSize = smbFile.length();
                                    if (currentFileSize != -1) {
                                        mediaFile.setFileSize(AppUtils.roundTo(currentFileSize / 1048576.0f, 1));
                                    }
                                }
                            }
                        } else if (!mediaFile.getPath().startsWith("ftp")) {
                            NetworkMediaLoader.init();
                            NetworkMediaLoader.load(mediaFile);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // load media with libVLC
                Media media = new Media(libVLC, mediaFile.getPath());
                // When not yet parsed, the freshly built Media is parsed and attached to the file
                // before its tracks are read below.
                if (!media.isParsed() && mediaFile.getMediaInfo() == null) {
                    media.parse();
                    mediaFile.setMedia(media);
                }
                mediaInfo = new MediaInfo();

                // Video fields are filled only for non-audio files; a null codec is stored as a
                // single space, and only the frame-rate numerator is kept.
                if (!mediaFile.isAudio()){
                    Media.VideoTrack videoTrack = mediaFile.getVideoTrack();
                    if (videoTrack != null) {
                        mediaInfo.setWidth(videoTrack.width);
                        mediaInfo.setHeight(videoTrack.height);
                        if (videoTrack.codec != null) {
                            mediaInfo.setCodec(videoTrack.codec);
                        }else{
                            mediaInfo.setCodec(" ");
                        }
                        mediaInfo.setFrameRate(videoTrack.frameRateNum);
                    }
                }

                Media.AudioTrack audioTrack = mediaFile.getAudioTrack();
                if (audioTrack != null) {
                    mediaInfo.setChannel(audioTrack.channels);
                    mediaInfo.setBitRate(audioTrack.bitrate);
                    mediaInfo.setSampleRate(audioTrack.rate);
                }

                mediaFile.setAudioCodec(mediaFile.getAudioTracks());
                mediaInfo.setDuration(media.getDuration());
                mediaFile.detectNativeSubtitle();
            }

            // Audio files use embedded cover art or a frame, video files a libVLC thumbnail;
            // neither runs without a Media on the file.
            if (mediaFile.getMedia() != null) {
                if (mediaFile.isAudio()) {
                    thumbnail = loadCoverArt(mediaFile);
                } else {
                    thumbnail = MediaThumbnailer.createThumbnail(mediaFile);
                }
            }

            // A usable OMDb poster wins over the local thumbnail: empty or "n/a" links in any case
            // are ignored, http becomes https, SX300 becomes SX600, and the file takes the OMDb
            // title.
            if (mediaFile.getOmdbInfo() != null && mediaFile.getOmdbInfo().getPosterLink() != null &&
                    !mediaFile.getOmdbInfo().getPosterLink().isEmpty() &&
                    !mediaFile.getOmdbInfo().getPosterLink().equalsIgnoreCase("n/a")) {
                String srcLink = mediaFile.getOmdbInfo().getPosterLink().replace("http:", "https:")
                        .replace("SX300", "SX600");
                mediaInfo.setThumbnail(srcLink);
                mediaFile.setTitle(mediaFile.getOmdbInfo().getTitle());
            } else {

                if (thumbnail != null) {
                    // Saved as a PNG named from title and id, so "Clip" with id 7 gives "Clip7".
                    mediaInfo.setThumbnail(AppUtils.saveBitmapAsPng(PlayerExtremeApp.getAppContext(), thumbnail, mediaFile.getTitle() + mediaFile.getId()));
                }
            }

            // The info is saved before it is attached, then the file is saved with it.
            mediaInfo.save();
            mediaFile.setMediaInfo(mediaInfo);
            mediaFile.save();

            return null;
        }

        /**
         * Decodes the embedded picture in two passes, bounds first and then at a power-of-two
         * sample size. For a 2000x2000 cover and a 300x300 target the halves are 1000; 1000 > 300
         * doubles to 2, 500 > 300 doubles to 4, 250 stops, so the bitmap decodes at 500x500.
         * Without a picture a frame is returned; an empty path, an exception or running out of
         * memory gives null.
         */
        private Bitmap loadCoverArt(MediaFile mediaFile) {
            try {
                byte[] byteArray;

                if (!mediaFile.getPath().isEmpty()) {
                    retriever.setDataSource(mediaFile.getPath());
                    byteArray = retriever.getEmbeddedPicture();
                    if (byteArray != null && byteArray.length > 0) {
                        // Reset because the options object is shared across calls.
                        BitmapOptions.reset();
                        Context context = PlayerExtremeApp.getAppContext();
                        BitmapOptions.options.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, BitmapOptions.options);

                        // Calculate inSampleSize
                        // Requested height and width of the cover
                        final int height = AppUtils.dpToPx(context, context.getResources().getDimension(R.dimen.bitmap_height));
                        final int width = AppUtils.dpToPx(context, context.getResources().getDimension(R.dimen.bitmap_width));

                        int inSampleSize = 1;

                        if (BitmapOptions.options.outHeight > height || BitmapOptions.options.outWidth > width) {
                            // Calculate half width and height
                            final int halfHeight = BitmapOptions.options.outHeight / 2;
                            final int halfWidth = BitmapOptions.options.outWidth / 2;

                            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                            // height and width larger than the requested height and width.
                            while ((halfHeight / inSampleSize) > height
                                    && (halfWidth / inSampleSize) > width) {
                                inSampleSize *= 2;
                            }
                        }

                        BitmapOptions.options.inSampleSize = inSampleSize;
                        BitmapOptions.options.inJustDecodeBounds = false;

                        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, BitmapOptions.options);
                    } else {
                        return retriever.getFrameAtTime();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError ooe) {
                ooe.printStackTrace();
            }
            return null;
        }

        /**
         * Removing itself before runNextMediaInfoTask frees the slot the next task needs.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (listener != null) {
                listener.onMediaFileSelected(mediaFile);
            }

            runningMediaInfoTasks.remove(this);
            runNextMediaInfoTask();
        }
    }
}
