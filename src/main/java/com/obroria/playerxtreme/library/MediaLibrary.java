/*
 * Collects the app's media into lists for display. Stored MediaFile, Folder, LibraryFolder,
 * Subtitle and NetworkFav records are read, and records whose local file no longer exists are
 * deleted along the way. The device MediaStore is merged in so that newly found files are saved as
 * records. Video and audio listings take the same path: prune stored records, call scanMediaStore
 * to add paths not yet listed, then drop anything under the app-private Android/data tree. Library
 * methods build a tree of virtual folders linked by virtual parent IDs, with -1 marking the root.
 * getMediaGroups turns the video listing into date-ordered folder groups plus a recently played
 * group, and a preferences file keyed by media path holds resume positions.
 */
package com.obroria.playerxtreme.library;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.obroria.playerxtreme.PlayerExtremeApp;
import com.obroria.playerxtreme.StoragePaths;
import com.obroria.playerxtreme.model.utils.DateComparator;
import com.obroria.playerxtreme.model.utils.PermissionUtils;
import com.obroria.playerxtreme.model.logic.AppUtils;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.LibraryFolder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.model.bo.Subtitle;
import com.obroria.playerxtreme.model.bo.MediaGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import xmw.app.playerxtreme.R;

public final class MediaLibrary {
    /**
     * Created eagerly. Only getMediaGroups and getMediaGroup need the instance, because they read
     * ignoredFolderNames; every other method is static.
     */
    private static MediaLibrary instance = new MediaLibrary();
    /**
     * Groups with exactly these names are put at the front of the list in getMediaGroups before
     * the date sort runs; the match is exact and case-sensitive.
     */
    private String[] ignoredFolderNames = new String[] {"WhatsApp", "Instagram"};

    private MediaLibrary() {
    }

    public static MediaLibrary getInstance() {
        return instance;
    }

    /**
     * Returns MediaFile items as a raw List, and getMediaGroups relies on that element type. When
     * storage permission is missing, the result is an empty list and no record is touched.
     */
    public static List scanVideoFiles(Context context) {
        List<Item> list = new ArrayList<>();
        if (PermissionUtils.hasStoragePermission()) {
            list = new ArrayList<>();
            List<MediaFile> storedFiles = MediaFile.listAll(MediaFile.class);
            for (MediaFile file : storedFiles) {
                File tempFile = new File(file.getPath());
                // Network media has no local file, so it is kept even though File.exists is false.
                // Only local records whose file is gone are deleted.
                if (!tempFile.exists() && !file.isNetworkMedia()) {
                    file.delete();
                } else {

                    // Audio and network records stay stored but are left out of the video listing.
                    if (!file.isAudio() && !file.isNetworkMedia())
                        list.add(file);
                }
            }
            // Must run after the stored records are in the list, because scanMediaStore skips any
            // path already listed. Without that order, each MediaStore video would be saved again
            // as a duplicate record.
            scanMediaStore(context, list, false);
            list = removeAndroidDataFiles(list);
        }
        return list;
    }

    /**
     * Works like scanVideoFiles, but it then keeps only items whose parent directory equals
     * folderPath exactly, so a trailing slash or a subfolder will not match.
     */
    public static List getVideosInFolder(Context context, String folderPath) {
        List<Item> list = new ArrayList<>();
        if (PermissionUtils.hasStoragePermission()) {
            list = new ArrayList<>();
            List<MediaFile> storedFiles = MediaFile.listAll(MediaFile.class);
            for (MediaFile file : storedFiles) {
                File tempFile = new File(file.getPath());
                // Unlike scanVideoFiles, there is no network-media check here, so any record whose
                // path is not an existing file is deleted.
                if (!tempFile.exists()) {
                    file.delete();
                } else {
                    if (!file.isAudio())
                        list.add(file);
                }
            }
            scanMediaStore(context, list, false);
            //keep videos in folder
            List<Item> resultantList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                // The cast holds because both the stored records and the items scanMediaStore adds
                // are MediaFile instances.
                MediaFile item = (MediaFile) list.get(i);
                if (item.getParentDirectoryPath().equals(folderPath))
                    resultantList.add(item);
            }
            list = removeAndroidDataFiles(resultantList);
        }
        return list;
    }

    /**
     * Library files are MediaFile records flagged is_Library_File = 1. They are linked to a
     * virtual folder by its ID, and the column values are passed as strings.
     */
    public static List getLibraryFiles(long virtualFolderId) {
        return MediaFile.find(MediaFile.class, "is_Library_File=? AND virtual_Parent_ID=?", "1", "" + virtualFolderId);
    }

    private static List getFilesForFolder(long virtualFolderId, String path) {
        List result;
        if (path.startsWith("upnp://")) {
            result = MediaFile.find(MediaFile.class, "parent_ID = ?", "" + virtualFolderId);
        } else {
            result = new ArrayList<Item>();
            List<MediaFile> virtualFiles = MediaFile.find(MediaFile.class, "is_Library_File=? AND virtual_Parent_ID=?", "1", "" + virtualFolderId);
            List<MediaFile> allFiles = MediaFile.listAll(MediaFile.class);
            result.addAll(virtualFiles);

            for (int i = 0; i < allFiles.size(); i++) {
                MediaFile item = allFiles.get(i);
                if (item.getParentDirectoryPath().equals(path)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Returns every LibraryFolder under the given virtual parent, whatever its path.
     * getVirtualFolders narrows this to the virtual ones.
     */
    public static List getLibraryFolders(long virtualFolderId) {
        return LibraryFolder.find(LibraryFolder.class, "virtual_Parent_ID=?", "" + virtualFolderId);
    }

    public static List getVirtualFolders(long virtualFolderId) {
        List<LibraryFolder> allFolders = LibraryFolder.find(LibraryFolder.class, "virtual_Parent_ID=?", "" + virtualFolderId);

        for (int i = 0; i < allFolders.size(); i++) {
            // Removes in place; the i-- makes the next iteration recheck the index the following
            // element has shifted into, so two non-virtual folders in a row are both removed.
            if (!allFolders.get(i).getPath().startsWith("virtual")) {
                allFolders.remove(i);
                i--;
            }
        }

        return allFolders;
    }

    /**
     * Returns null when no folder has that ID; otherwise it returns the first match.
     */
    public static LibraryFolder getFolderById(long id) {
        List<LibraryFolder> folders = LibraryFolder.find(LibraryFolder.class, "id=?", "" + id);
        if (folders.size() > 0)
            return folders.get(0);
        return null;
    }

    /**
     * Library files whose virtual parent is -1 sit at the library root and belong to no folder. As
     * a side effect, this also deletes records of local files that no longer exist.
     */
    private static List getOrphanLibraryVideos() {

        List result;
        List<MediaFile> storedFiles = MediaFile.listAll(MediaFile.class);
        result = new ArrayList<MediaFile>();
        for (MediaFile file : storedFiles) {
            File tempFile = new File(file.getPath());
            if (!tempFile.exists() && !file.isNetworkMedia()) {
                file.delete();
            } else if (file.isLibraryFile() && file.getVirtualParentID() == -1)
                result.add(file);
        }
        return result;
    }

    /**
     * Returns null when there are no LibraryFolder records at all, but an empty list when folders
     * exist and none of them is a virtual root. Callers must handle both cases.
     */
    public static List getRootVirtualFolders() {

        List<LibraryFolder> allFolders = LibraryFolder.listAll(LibraryFolder.class);
        List<LibraryFolder> rootFolders = new ArrayList<LibraryFolder>();
        if (allFolders.size() > 0) {
            for (int i = 0; i < allFolders.size(); i++) {
                if (allFolders.get(i).getPath().startsWith("virtual") && allFolders.get(i).getVirtualParentID() == -1)
                    rootFolders.add(allFolders.get(i));
            }
        } else
            rootFolders = null;
        return rootFolders;
    }

    /**
     * Builds the library root view. It takes the LibraryFolders with virtual parent -1, fills each
     * one's items through getFilesForFolder, and then appends the orphan library files, so folders
     * always come before loose files.
     */
    public static List getLibraryMedia() {
        List<Item> media = new ArrayList<>();

        if (LibraryFolder.listAll(LibraryFolder.class).size() > 0) {
            List<LibraryFolder> libraryFolders;
            libraryFolders = LibraryFolder.listAll(LibraryFolder.class);
            for (int i = 0; i < libraryFolders.size(); i++) {
                if (libraryFolders.get(i).getVirtualParentID() == -1)
                    media.add(libraryFolders.get(i));
            }
        }
        // Each element here is a LibraryFolder taken from the loop above, so the cast holds. The
        // orphan files are appended only after this loop.
        for (Item item : media) {
            ((LibraryFolder) item).setItemsList(
                    getFilesForFolder(item.getId(), item.getPath()));
        }
        List<Item> loneMedia = getOrphanLibraryVideos();
        media.addAll(loneMedia);
        return media;
    }

    /**
     * Returns everything that points at the folder through virtual_Parent_ID, folders first and
     * then media, without the is_Library_File filter that getLibraryFiles uses.
     */
    public static List getReferences(long folderID) {
        List<Item> references = new ArrayList<Item>();

        List<LibraryFolder> folderReferences = LibraryFolder.find(LibraryFolder.class, "virtual_Parent_ID=?", "" + folderID);
        references.addAll(folderReferences);

        List<MediaFile> mediaReferences = MediaFile.find(MediaFile.class, "virtual_Parent_ID=?", "" + folderID);
        references.addAll(mediaReferences);

        return references;
    }

    /**
     * Decides whether a folder is new by its title, not its path. A folder with the same title as
     * any stored LibraryFolder is rejected, and false means nothing was saved.
     */
    public static boolean saveFolderIfNew(LibraryFolder folder) {
        List<LibraryFolder> folderList = LibraryFolder.listAll(LibraryFolder.class);
        if (folderList.size() != 0) {
            for (int i = 0; i < folderList.size(); i++) {
                if (folderList.get(i).getTitle().equals(folder.getTitle()))
                    return false;
            }
            folder.save();
            return true;//folder is new to library
        } else {
            folder.save();
            return true;//first folder to be added to library
        }
    }

    /**
     * Same flow as getVideosInFolder, but stored audio records are kept too. Because
     * scanMediaStore is called with addAudio false, only videos not yet stored are added from the
     * MediaStore.
     */
    public static List getMediaInFolder(Context context, String selectedFolderPath) {
        List<Item> list = new ArrayList<>();
        if (PermissionUtils.hasStoragePermission()) {
            list = new ArrayList<>();
            List<MediaFile> storedFiles = MediaFile.listAll(MediaFile.class);
            for (MediaFile file : storedFiles) {
                File tempFile = new File(file.getPath());
                if (!tempFile.exists()) {
                    file.delete();
                } else {
                    list.add(file);
                }
            }
            scanMediaStore(context, list, false);
            //keep media in folder
            List<Item> resultantList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                MediaFile item = (MediaFile) list.get(i);
                if (item.getParentDirectoryPath().equals(selectedFolderPath))
                    resultantList.add(item);
            }
            list = removeAndroidDataFiles(resultantList);
        }
        return list;
    }

    /**
     * Reads stored records only and never queries the MediaStore, so files not yet scanned are
     * missing; it still deletes records whose file is gone.
     */
    public static List getNonAudioFiles() {
        List<Item> list = new ArrayList<>();
        List<MediaFile> storedFiles = MediaFile.listAll(MediaFile.class);
        for (MediaFile file : storedFiles) {
            File tempFile = new File(file.getPath());
            if (!tempFile.exists()) {
                file.delete();
            } else {
                if (!file.isAudio())
                    list.add(file);
            }
        }
        return list;
    }

    /**
     * Appends to list, in place, a MediaFile for each MediaStore path not already in it, saving
     * each new record first. With addAudio true only audio paths are added (type 2, audio flag
     * set); with false only video paths (type 1). Column 0 is the file path and column 1 its size
     * in bytes.
     */
    private static void scanMediaStore(Context context, List<Item> list, boolean addAudio) {
        if (PermissionUtils.hasStoragePermission()) {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = MediaStore.Files.getContentUri("external");
            String[] projection = {"_data", "_size"};
            try {
                Cursor cursor = contentResolver.query(uri, projection, null, null, null);
                if (cursor != null) {
                    // Used as a set of the paths already listed, so the check for each cursor row
                    // is a single lookup instead of a scan of the list.
                    HashMap<String, String> listedPaths = new LinkedHashMap<>();
                    for (Item listed : list) {
                        listedPaths.put(listed.getPath(), listed.getPath());
                    }
                    while (cursor.moveToNext()) {
                        if (!listedPaths.containsKey(cursor.getString(0))) {
                            boolean isVideo = AppUtils.isVideoFile(cursor.getString(0));
                            boolean isAudio = AppUtils.isAudioFile(cursor.getString(0));
                            if (addAudio && isAudio) {
                                Item item = new MediaFile(cursor.getString(0));
                                item.setType(2);
                                ((MediaFile) item).setAudio(true);
                                item.setModifiedDate(new File(cursor.getString(0)).lastModified());
                                if (cursor.getString(1) != null && !cursor.getString(1).isEmpty()) {
                                    // Bytes become megabytes rounded to one decimal place: for
                                    // example, 5,767,168 / (1024 × 1024) = 5.5 MB. An empty or
                                    // null size leaves the file size unset.
                                    long size = Long.parseLong(cursor.getString(1));
                                    ((MediaFile) item).setFileSize(AppUtils.roundTo(size / (1024.0f * 1024.0f), 1));
                                }
                                // Saved before being added, so later calls find this file among
                                // the stored records and skip it here by path.
                                item.save();
                                list.add(item);
                            } else if (!addAudio && isVideo) {
                                Item item = new MediaFile(cursor.getString(0));
                                item.setType(1);
                                item.setModifiedDate(new File(cursor.getString(0)).lastModified());
                                if (cursor.getString(1) != null && !cursor.getString(1).isEmpty()) {
                                    long size = Long.parseLong(cursor.getString(1));
                                    ((MediaFile) item).setFileSize(AppUtils.roundTo(size / (1024.0f * 1024.0f), 1));
                                }
                                item.save();
                                list.add(item);
                            }
                        }
                    }
                    // Reached only when the loop finishes; the catch below handles an
                    // IllegalStateException by printing its stack trace only.
                    cursor.close();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the stored subtitles whose file still exists and deletes the rest. A
     * NoClassDefFoundError while reading the records is caught, and the subtitles gathered so far
     * are returned.
     */
    public static List getSubtitles() {
        List<Subtitle> subtitles = new ArrayList<>();
        try {
            List<Subtitle> storedSubtitles = Subtitle.listAll(Subtitle.class);

            if (storedSubtitles != null) {
                for (Subtitle subtitle : storedSubtitles) {
                    File tempFile = new File(subtitle.getFilePath());

                    if (tempFile.exists()) {
                        subtitles.add(subtitle);
                    } else {
                        subtitle.delete();
                    }
                }
            }
        } catch (NoClassDefFoundError ncdfe) {
            ncdfe.printStackTrace();
        }

        return subtitles;
    }

    /**
     * True when any stored Subtitle record has a file_Path equal to the given path; a null result
     * counts as none.
     */
    public static boolean hasSubtitle(String videoPath) {
        List<Subtitle> subtitle = Subtitle.find(Subtitle.class, "file_Path=?", videoPath);

        if (subtitle == null || subtitle.size() == 0)
            return false;
        else
            return true;
    }

    /**
     * Audio counterpart of scanVideoFiles. It drops missing records without the network check,
     * keeps only audio records, and then lets scanMediaStore add unseen audio paths.
     */
    public static List scanAudioFiles(Context context) {
        List<Item> list = new ArrayList<>();
        if (PermissionUtils.hasStoragePermission()) {
            list = new ArrayList<>();
            List<MediaFile> storedFiles = MediaFile.listAll(MediaFile.class);
            for (MediaFile file : storedFiles) {
                File tempFile = new File(file.getPath());
                if (!tempFile.exists()) {
                    file.delete();
                } else {
                    if (file.isAudio())
                        list.add(file);
                }
            }
            scanMediaStore(context, list, true);
            list = removeAndroidDataFiles(list);
        }
        return list;
    }

    /**
     * Filters by a plain path prefix. For example, with external storage at /storage/emulated/0, a
     * path beginning /storage/emulated/0/Android/data/ is dropped. The input list is left
     * unchanged and a new list is returned.
     */
    private static ArrayList<Item> removeAndroidDataFiles(List<Item> list) {
        ArrayList<Item> kept = new ArrayList<>();
        for (Item item : list) {
            boolean isAndroidData = item.getPath().startsWith(StoragePaths.externalStoragePath + "/Android/data/");
            if (!isAndroidData) {
                kept.add(item);
            }
        }
        return kept;
    }

    /**
     * Reads stored records only, like getNonAudioFiles, and is the source list for searchAudio.
     */
    public static List getAudioFiles() {
        List<MediaFile> storedFiles = MediaFile.listAll(MediaFile.class);
        List<Item> list = new ArrayList<>();
        for (MediaFile file : storedFiles) {
            File tempFile = new File(file.getPath());
            if (!tempFile.exists()) {
                file.delete();
            } else {
                if (file.isAudio())
                    list.add(file);
            }
        }
        return list;
    }

    /**
     * Looks in Folder, then LibraryFolder, then MediaFile records and takes the first table with a
     * match. It returns null when the matched record's path is not an existing file or directory,
     * which also rules out virtual library folders.
     */
    public static Item findItemByPath(String path) {

        List result = Folder.find(Folder.class, "Path=?", path);
        if (result.size() == 0)
            result = LibraryFolder.find(LibraryFolder.class, "Path=?", path);
        if (result.size() == 0)
            result = MediaFile.find(MediaFile.class, "Path=?", path);
        return (result.size() > 0 && new File(((Item) result.get(0)).getPath()).exists()) ? (Item) result.get(0) : null;
    }

    public static boolean hasLibraryFolderTitle(String title) {
        return LibraryFolder.find(LibraryFolder.class, "Title=?", title).size() > 0;
    }

    public static boolean hasLibraryMediaTitle(String title) {
        return MediaFile.find(MediaFile.class, "Title=? AND is_Library_File=?", title, "1").size() > 0;
    }

    /**
     * Scans every stored Folder and MediaFile and keeps those whose parent path equals this
     * folder's path. Subfolders come first, then files, each in stored order.
     */
    public static List<Item> getChildrenOfFolder(Folder item) {
        List<Folder> folders = new ArrayList<>();
        List<Folder> allFolders = Folder.listAll(Folder.class);
        for (Folder folderItem : allFolders) {
            if (AppUtils.getParentPath(folderItem.getPath()).equals(item.getPath()))
                folders.add(folderItem);
        }
        List<MediaFile> files = new ArrayList<>();
        List<MediaFile> allFiles = MediaFile.listAll(MediaFile.class);
        for (MediaFile mediaItem : allFiles) {
            if (AppUtils.getParentPath(mediaItem.getPath()).equals(item.getPath()))
                files.add(mediaItem);
        }
        List<Item> children = new ArrayList<>();
        children.addAll(folders);
        children.addAll(files);
        return children;
    }

    /**
     * Links loose records to a newly known folder: each Folder or MediaFile with parent_ID -1
     * whose parent path equals parentFolder's path gets the folder's ID and is saved. parentFolder
     * must already have an ID, or the children get a null or stale one.
     */
    public static void assignParentFolder(Folder parentFolder) {

        List<Folder> folders = Folder.find(Folder.class, "parent_ID=?", "-1");
        List<MediaFile> files = MediaFile.find(MediaFile.class, "parent_ID=?", "-1");

        for (Item folderItem : folders) {
            if (parentFolder.getPath().equals(AppUtils.getParentPath(folderItem.getPath()))) {
                folderItem.setParentID(parentFolder.getId());
                folderItem.save();
            }
        }

        for (Item mediaItem : files) {
            if (parentFolder.getPath().equals(AppUtils.getParentPath(mediaItem.getPath()))) {
                mediaItem.setParentID(parentFolder.getId());
                mediaItem.save();
            }
        }
    }

    /**
     * Checks a Folder record first, then a MediaFile record, against the file's current timestamp.
     * Not stored, stored with date 0, or a different lastModified all count as modified. For
     * example, a stored date of 1000 and a disk time of 1000 gives false.
     */
    public static boolean isFileModified(Item item) {
        boolean isModified = false;
        File file = new File(item.getPath());

        List result = Folder.find(Folder.class, "Path=?", item.getPath());
        if (result.size() == 0)
            result = MediaFile.find(MediaFile.class, "Path=?", item.getPath());

        if (result.size() > 0) {
            Item stored = (Item) result.get(0);
            isModified = stored.getModifiedDate() == 0 || file.lastModified() != stored.getModifiedDate();
        } else {
            isModified = true;
        }
        return isModified;
    }

    public static MediaFile getMediaFileById(long id) {
        return MediaFile.findById(MediaFile.class, id);
    }

    /**
     * Returns null when nothing matches or when the lookup throws IllegalStateException or
     * ExceptionInInitializerError; both are only printed.
     */
    public static Item findByPath(String path, boolean isDirectory) {
        try {
            List result = new ArrayList();
            if (isDirectory)
                result = Folder.find(Folder.class, "Path=?", path);
            else
                result = MediaFile.find(MediaFile.class, "Path=?", path);
            if (result.size() > 0) return (Item) result.get(0);
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        } catch (ExceptionInInitializerError eiie) {
            eiie.printStackTrace();
        }
        return null;
    }

    /**
     * Tries a MediaFile record before a Folder record, so a file record wins when both share a
     * path.
     */
    public static Item findAnyByPath(String path) {
        Item item = findByPath(path, false);
        if (item == null) item = findByPath(path, true);
        return item;
    }

    public static List<Item> searchVideos(String searchText) {
        return filterByTitle(getNonAudioFiles(), searchText);
    }

    /**
     * Only the title is lowercased; searchText is matched as given, so matching ignores case only
     * when the caller passes lowercase text.
     */
    private static List<Item> filterByTitle(List<Item> searchList, String searchText) {
        List<Item> resultList = new ArrayList<>();
        for (Item item : searchList) {
            if (item.getTitle().toLowerCase().contains(searchText)) {
                resultList.add(item);
            }
        }
        return resultList;
    }

    public static List<Item> searchAudio(String searchText) {
        return filterByTitle(getAudioFiles(), searchText);
    }

    public static List<NetworkFav> getNetworkFavs() {
        return NetworkFav.listAll(NetworkFav.class);
    }

    /**
     * Returns 0 when the lookup gives null instead of a list.
     */
    public static int getNetworkFavCount() {
        List<NetworkFav> favs = NetworkFav.listAll(NetworkFav.class);
        return favs != null ? favs.size() : 0;
    }

    public static NetworkFav findNetworkFav(String uri) {
        NetworkFav fav = null;

        if (uri != null) {
            List<NetworkFav> favs = NetworkFav.find(NetworkFav.class, "server_URI=?", uri);
            if (favs == null || favs.size() == 0) {

                if (uri != null) {
                    int pos = uri.indexOf("/", uri.indexOf("://") + 3);
                    int minIndex = 3;
                    // Requiring pos of at least 3 skips the retry when "://" is absent and the
                    // only slash found lies near the start of the string.
                    if (pos >= minIndex) {
                        uri = uri.substring(0, pos);
                        favs = NetworkFav.find(NetworkFav.class, "server_URI=?", uri);
                        if (favs != null && favs.size() != 0) {
                            fav = favs.get(0);
                        }
                    }
                }

            } else {
                fav = favs.get(0);
            }
        }
        return fav;
    }

    public static boolean hasNetworkFav(String uri) {
        List<NetworkFav> favs = NetworkFav.find(NetworkFav.class, "server_URI=?", uri);
        return favs != null && favs.size() != 0;
    }

    /**
     * Groups scanVideoFiles results by parent folder name, so two folders with the same name share
     * one group. Each group's date is its newest file date. The groups are then sorted newest
     * first, subfolder groups are attached to a parent group of matching name, and the recently
     * played group is placed at the front.
     */
    public final ArrayList<MediaGroup> getMediaGroups(Context context) {
        List<MediaFile> files = scanVideoFiles(context);
        HashMap<String, MediaGroup> groupMap = new LinkedHashMap<>();
        MediaGroup recentlyPlayedGroup, tempGroup;
        String groupName;

        for (MediaFile file : files) {
            String path = file.getPath();
            if (path.startsWith(StoragePaths.externalStoragePath + "/WhatsApp/Media/WhatsApp Video")){
                groupName = "WhatsApp";
            }else {
                groupName = AppUtils.getParentFolderName(path);
                // A parent folder named "0" is relabelled: "SdCard" when dataPath is set and the
                // file lies under it, otherwise the home tab string.
                if (groupName.equals("0")){
                    if (!StoragePaths.dataPath.isEmpty()) {
                        if (path.startsWith(StoragePaths.dataPath)) {
                            groupName = "SdCard";
                        }else {
                            groupName = PlayerExtremeApp.getAppContext().getString(R.string.home_tab);
                        }
                    }else {
                        groupName = PlayerExtremeApp.getAppContext().getString(R.string.home_tab);
                    }
                }
            }
            if (groupMap.containsKey(groupName)) {
                tempGroup = groupMap.get(groupName);
                tempGroup.getMediaFiles().add(file);
                if (DateComparator.isNewer(file.getModifiedDate(), tempGroup.getModifiedDate())) {
                    tempGroup.setModifiedDate(file.getModifiedDate());
                }
            } else {
                tempGroup = new MediaGroup();
                tempGroup.setName(groupName);
                tempGroup.getMediaFiles().add(file);
                // A group's path comes from its first file only; later files with the same folder
                // name but a different directory do not change it.
                tempGroup.setPath(file.getParentDirectoryPath());
                groupMap.put(groupName, tempGroup);
                tempGroup.setModifiedDate(file.getModifiedDate());
            }
        }

        recentlyPlayedGroup = buildRecentlyPlayedGroup(files);

        ArrayList<MediaGroup> groupListSorted = new ArrayList<>();
        // Iterates in insertion order, since groupMap is a LinkedHashMap. A group named in
        // ignoredFolderNames is inserted at index 0 and the rest are appended; i reaching the
        // array length means no name matched.
        for (MediaGroup group : groupMap.values()) {
            int i = 0;
            for (; i < ignoredFolderNames.length; i++) {
                if (group.getName().equals(ignoredFolderNames[i])) {
                    groupListSorted.add(0, group);
                    break;
                }
            }
            if (i >= ignoredFolderNames.length) {
                groupListSorted.add(group);
            }
        }

        // sort groups by modified date
        ArrayList<MediaGroup> groupList = new ArrayList<>(groupListSorted);
        // Selection by swapping: for each slot i, any later group newer than the current holder is
        // swapped in. For example, dates [5, 9, 7] become [9, 5, 7] and then [9, 7, 5].
        for (int i = 0; i < groupList.size(); i++) {
            MediaGroup newest = groupList.get(i);
            for (int j = i; j < groupList.size(); j++) {
                if (DateComparator.isNewer(groupList.get(j).getModifiedDate(),
                        newest.getModifiedDate())) {
                    MediaGroup swapped = groupList.get(i);
                    groupList.set(i, groupList.get(j));
                    groupList.set(j, swapped);
                    newest = groupList.get(i);
                }
            }
        }

        // add subfolder groups to parent group
        for (MediaGroup group : groupList) {
            String parentName = AppUtils.getParentFolderName(group.getPath());
            if (!parentName.isEmpty() && groupMap.containsKey(parentName)) {
                groupMap.get(parentName).addSubGroup(group);
            }
        }

        // Added after the sort, so it always comes first regardless of its date.
        if (recentlyPlayedGroup != null) {
            groupList.add(0, recentlyPlayedGroup);
        }

        return groupList;
    }

    /**
     * Rebuilds every group, including the MediaStore scan, on each call. It returns the first
     * group whose path equals path, or null.
     */
    public final MediaGroup getMediaGroup(Context context, String path) {
        List<MediaGroup> groups = getMediaGroups(context);
        for (int i = 0; i < groups.size(); i++) {
            MediaGroup group = groups.get(i);
            if (group.getPath().equals(path)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Collects files with an access date above zero and sorts them with AppUtils.sortMediaFiles.
     * It returns null, not an empty group, when none qualify.
     */
    private static MediaGroup buildRecentlyPlayedGroup(List<MediaFile> files) {
        MediaGroup recentlyPlayedGroup = new MediaGroup();
        recentlyPlayedGroup.setName("Recently Played");
        for (MediaFile file : files) {
            if (file.getAccessDate() > 0) {
                recentlyPlayedGroup.getMediaFiles().add(file);
            }
        }

        if (recentlyPlayedGroup.getMediaFiles().size() > 0) {
            AppUtils.sortMediaFiles(recentlyPlayedGroup.getMediaFiles());
        } else {
            recentlyPlayedGroup = null;
        }

        return recentlyPlayedGroup;
    }

    /**
     * Stores time and length under the path plus "time" and "length" suffixes in the
     * PlayerPosition preferences. apply writes asynchronously, so an immediate read in the same
     * process still sees the new values.
     */
    public static void savePlaybackPosition(String path, long time, long length) {
        SharedPreferences preferences = PlayerExtremeApp.getAppContext().getSharedPreferences("PlayerPosition", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(path + "time", time);
        editor.putLong(path + "length", length);
        editor.apply();
        Log.i("timesaved", time + " , " + length);
    }

    /**
     * Resumes only below 98% of the length. For example, with length 1000, a time of 500 returns
     * 500 but a time of 985 returns 0, since 980 is not greater than 985. Missing keys read as 0,
     * which also returns 0.
     */
    public static long getPlaybackPosition(String path) {
        SharedPreferences preferences = PlayerExtremeApp.getAppContext().getSharedPreferences("PlayerPosition", Context.MODE_PRIVATE);
        final long time = preferences.getLong(path + "time", 0);
        long length = preferences.getLong(path + "length", 0);

        if (length * 0.98 > time)
            return time;
        else
            return 0;
    }

    /**
     * The complement of getPlaybackPosition except for time 0: with length 1000, a time of 980 or
     * more is finished, while a time of 0 is never finished even when the length is 0.
     */
    public static boolean isPlaybackFinished(String path) {
        SharedPreferences preferences = PlayerExtremeApp.getAppContext().getSharedPreferences("PlayerPosition", Context.MODE_PRIVATE);
        final long time = preferences.getLong(path + "time", 0);
        long length = preferences.getLong(path + "length", 0);

        if (time > 0 && length * 0.98 <= time)
            return true;
        else
            return false;
    }

    /**
     * Returns 0 when no length has been saved for this path.
     */
    public static long getPlaybackLength(String path) {
        SharedPreferences preferences = PlayerExtremeApp.getAppContext().getSharedPreferences("PlayerPosition", Context.MODE_PRIVATE);
        return preferences.getLong(path + "length", 0);
    }
}
