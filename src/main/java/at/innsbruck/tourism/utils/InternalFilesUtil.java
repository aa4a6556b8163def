/*
 * Saves and loads one object of type T as JSON through a single Gson instance. The constructor
 * only builds the paths; nothing is created on disk until save calls mkdirs. loadRoutes reads the
 * file back into a class the caller names.
 */
package at.innsbruck.tourism.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Keeps one object as a JSON file under the app's files directory, in files/folder/fileName.
 */
public class InternalFilesUtil<T> {

    private static final String TAG = "InternalFilesUtil";

    private final File folder;
    private final File file;
    private final Gson gson = new Gson();

    public InternalFilesUtil(Context context, String folder, String fileName) {
        this.folder = new File(context.getFilesDir(), folder);
        this.file = new File(this.folder, fileName);
    }

    /**
     * @return the object read from the file, or null when there is no file or it cannot be read
     */
    public T loadRoutes(Class<? extends T> type) {
        // A missing file is the normal case before the first save, so it returns null without
        // logging.
        if (!file.exists())
            return null;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            // Gson returns null for an empty file, and any parse or I/O error is caught and also
            // gives null.
            return gson.fromJson(reader, type);
        } catch (Exception e) {
            Log.w(TAG, "Failed to read " + file, e);
            return null;
        }
    }

    public void save(T item) {
        // The result of mkdirs is not checked; if the folder cannot be made, opening the stream
        // fails and the error is logged.
        folder.mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            gson.toJson(item, writer);
        } catch (IOException e) {
            Log.w(TAG, "Failed to write " + file, e);
        }
    }

    /**
     * Deletes the folder with every file in it.
     */
    public void deleteFolder() {
        File[] files = folder.listFiles();
        // listFiles is null when the folder is missing. Only files directly inside are removed,
        // and the final delete succeeds only on an empty folder.
        if (files != null) {
            for (File f : files)
                f.delete();
        }
        folder.delete();
    }
}
