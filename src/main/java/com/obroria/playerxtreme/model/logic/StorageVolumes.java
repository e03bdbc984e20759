/*
 * Finds the storage volumes mounted on the device and resolves folders against them. The list is
 * built once, when the class loads and the eager singleton runs readMountPoints, so volumes
 * mounted later are not seen. It starts with StoragePaths' external storage path and adds mount
 * points from /proc/mounts that pass type, device and path filters. findInMountPoints and
 * getExternalStoragePath then search that list in order, returning the first match or "".
 */
package com.obroria.playerxtreme.model.logic;

import com.obroria.playerxtreme.StoragePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

public final class StorageVolumes {
    private static StorageVolumes instance = new StorageVolumes();
    private ArrayList<String> mountPaths;

    /** Static 'instance' method */
    public static StorageVolumes getInstance()
    {
        return instance;
    }

    /** Hidden ensures singleton functionality */
    private StorageVolumes()
    {
        mountPaths = StorageVolumes.readMountPoints();
    }

    /**
     * folderTitle is appended with no separator, so it must start with "/": "/storage/1234-ABCD"
     * plus "/Movies" is checked as "/storage/1234-ABCD/Movies".
     */
    public final String findInMountPoints(String folderTitle) {
        String mountPath = "";
        for (String path : mountPaths) {
            File potentialPath = new File(path + folderTitle);
            if (potentialPath.exists()) {
                mountPath = potentialPath.getPath();
                break;
            }
        }
        return mountPath;
    }

    private static ArrayList<String> readMountPoints() {
        ArrayList<String> retVal = new ArrayList<>();
        retVal.add(StoragePaths.externalStoragePath);
        BufferedReader bufReader = null;
        List<String> typeWL = Arrays.asList("vfat", "exfat", "sdcardfs", "fuse", "ntfs", "fat32", "ext3", "ext4", "esdfs");
        List<String> typeBL = Arrays.asList("tmpfs");
        String[] mountWL = { "/mnt", "/Removable", "/storage"};
        String[] mountBL = {"/mnt/secure", "/mnt/shell", "/mnt/asec", "/mnt/obb", "/mnt/media_rw/extSdCard", "/mnt/media_rw/sdcard", "/storage/emulated" };
        String[] deviceWL = {"/dev/block/vold", "/dev/fuse", "/mnt/media_rw"};
        try {
            bufReader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            while ((line = bufReader.readLine()) != null) {
                // Each /proc/mounts line is "device mountpoint type options ...", separated by
                // spaces.
                StringTokenizer tokens = new StringTokenizer(line, " ");
                String device = tokens.nextToken(); // e.g. /dev/block/vold/179:65
                String mountpoint = tokens.nextToken();
                String type = tokens.nextToken();
                // Repeated mount points, tmpfs mounts and blacklisted mount prefixes are skipped
                // before the whitelist test.
                if( retVal.contains(mountpoint) ||
                        typeBL.contains(type) ||
                        AppUtils.startsWithAny(mountBL, mountpoint))
                {
                    continue;
                }

                // A mount is kept only when its device is whitelisted and either its file system
                // type or its mount prefix is whitelisted.
                if( AppUtils.startsWithAny(deviceWL, device) &&
                        (typeWL.contains(type) ||
                                AppUtils.startsWithAny(mountWL, mountpoint))
                ) {
                    // A volume can appear under several mount points sharing a last segment, e.g.
                    // "/mnt/media_rw/1234-ABCD" and later "/storage/1234-ABCD"; the most recent
                    // earlier entry ending that way is replaced by the newer one.
                    int ind = AppUtils.lastIndexOfSuffix(retVal, AppUtils.getFileName(mountpoint));
                    if (ind >= 0) {
                        retVal.remove(ind);
                    }

                    retVal.add(mountpoint);
                }
            }
        } catch (FileNotFoundException ignored) {
        } catch (IOException ignored) {
        } finally {
            AppUtils.closeQuietly(bufReader);
        }

        return retVal;
    }

    public final String getExternalStoragePath() {
        String retVal = "";
        // With only the external storage path in the list there is no second volume, so "" is
        // returned.
        if (mountPaths.size() > 1) {
            for( String path : mountPaths ) {
                // The primary emulated storage is passed over, and an entry with no files or
                // folders in it is not chosen.
                if (!path.equals("/storage/emulated/0") && AppUtils.hasChildFiles(path)) {
                    retVal = path;
                    break;
                }
            }
        }

        return retVal;
    }
}
