package at.innsbruck.tourism.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.StatFs;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.OkHttp3Downloader;

import java.io.File;

/**
 * A helper class for caching images using Picasso and different file sources.
 */
public final class PicassoBigCacheHelper {

    private static final String BIG_CACHE_PATH = "picasso-big-cache";

    /**
     * Lower and upper bounds applied after the space-based estimate, so the cache size always
     * lands between 32 MB and 512 MB.
     */
    private static final int MIN_DISK_CACHE_SIZE = 32 * 1024 * 1024; // 32MB
    private static final int MAX_DISK_CACHE_SIZE = 512 * 1024 * 1024; // 512MB

    private static final float MAX_AVAILABLE_SPACE_USE_FRACTION = 0.9f;    // use up to 90% of available space for cache
    private static final float MAX_TOTAL_SPACE_USE_FRACTION = 0.25f;    // use only up to 25% of total space for cache


    /**
     * Create a Downloader to use for Picasso to cache picture files to the accordingly file source.
     * @param context calling context
     * @return new instance of a download implementation
     */
    public static Downloader get(Context context) {
        return createPicassoOfflineBigCache(context);
    }

    /**
     * On any failure while creating the directory or measuring space, this falls back to
     * OkHttp3Downloader's own default cache location and size.
     */
    private static Downloader createPicassoOfflineBigCache(Context context) {
        try {
            final File dir = createDefaultCacheDir(context, BIG_CACHE_PATH);
            long size = calculateDiskCacheSize(dir);

            return new OkHttp3Downloader(dir, size);
        } catch (Exception ignore) {
            return new OkHttp3Downloader(context);
        }
    }

    /**
     * Get the size of all files in the Picasso cache folder.
     * @param context calling context
     * @return human readable format of the current size in the cache directory
     */
    public static String sizeOfCache(Context context) {
        return Format.humanReadableByteCount(getFolderSize(createDefaultCacheDir(context, BIG_CACHE_PATH)), true);
    }

    /**
     * Delete all of the Picasso cache files.
     * @param context calling context
     */
    public static void clearCache(Context context) {
        final File dir = createDefaultCacheDir(context, BIG_CACHE_PATH);
        try {
            // Deletes only the top-level files. Subdirectories and their contents are left in
            // place.
            for (File file : dir.listFiles()) {
                if (file.isFile())
                    file.delete();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Recursive size of every file under dir. If listFiles() fails and returns null, the exception
     * is swallowed and the sum gathered so far is returned, which for an unreadable root is 0.
     */
    static long getFolderSize(File dir) {
        long size = 0;
        try {
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    size += file.length();
                } else
                    size += getFolderSize(file);
            }
        } catch (Exception ignore) {
        }
        return size;
    }

    /**
     * Prefers external cache storage and uses internal cache storage when external storage is not
     * available. The same directory feeds the downloader, sizeOfCache and clearCache, so they all
     * see the same files.
     */
    private static File createDefaultCacheDir(Context context, String cache) {
        File cacheDir = context.getApplicationContext().getExternalCacheDir();
        if (cacheDir == null)
            cacheDir = context.getApplicationContext().getCacheDir();

        File dir = new File(cacheDir, cache);
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Calculate the cache size based on the available space.
     * @param dir directory of the currently used cache
     * @return cache size in bytes
     */
    private static long calculateDiskCacheSize(File dir) {
        // Example: with 10 GB available and 32 GB total, the estimate is min(9 GB, 8 GB) = 8 GB,
        // which is clamped to 512 MB. If StatFs fails, the estimate is 0, which is raised to 32
        // MB.
        long size = calculateAvailableCacheSize(dir);

        // Bound inside min/max size for disk cacheSize.
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("ObsoleteSdkInt")
    private static long calculateAvailableCacheSize(File dir) {
        long availableSize;
        long totalSize;
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());

            // Below API 18 the byte getters do not exist, so space is computed from block counts.
            // The block size is cast to long before multiplying so that large volumes do not
            // overflow int.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                int blockSize = statFs.getBlockSize();
                availableSize = statFs.getAvailableBlocks() * (long) blockSize;
                totalSize = statFs.getBlockCount() * (long) blockSize;
            } else {
                availableSize = statFs.getAvailableBytes();
                totalSize = statFs.getTotalBytes();
            }
            // Takes the smaller of 90% of the free space and 25% of the whole volume, so a nearly
            // empty disk still does not give the cache more than a quarter of it.
            return (long) Math.min(availableSize * MAX_AVAILABLE_SPACE_USE_FRACTION, totalSize * MAX_TOTAL_SPACE_USE_FRACTION);
        } catch (IllegalArgumentException exc) {
            return 0;
        }
    }

}
