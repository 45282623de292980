package com.selririo.timecardlite.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Copies the app's database files into one backup folder on external storage, and back.
 */
public class tcTools {
    Context context;
    File backUpFolder;

    public tcTools(Context context) {
        this.context = context;
        // One fixed folder; each dbName has one file there, and a new backup overwrites the old.
        backUpFolder = new File(Environment.getExternalStorageDirectory(), "timecardlite/backup");
    }

    /**
     * Copies the database of that name into the backup folder and records the date under
     * "lastBackUpDate"; false when there is no such database or the copy fails.
     */
    public boolean backUp(String dbName) {
        try {
            // The result is not checked; a folder that cannot be made surfaces as the copy's
            // IOException.
            backUpFolder.mkdirs();
            copy(context.getDatabasePath(dbName), new File(backUpFolder, dbName));
        } catch (IOException e) {
            return false;
        }
        // Reached only after a whole copy, so a failed backup leaves the last date shown.
        context.getSharedPreferences("com.selririo.timecardpro", Context.MODE_PRIVATE).edit()
                .putString("lastBackUpDate", new formatTool().timeFormat(new Date(), "MMM d, yyyy h:mma"))
                .apply();
        return true;
    }

    /**
     * Puts the backup of that name back over the app's database; without a backup nothing changes.
     */
    public void restore(String dbName) {
        File backUp = new File(backUpFolder, dbName);
        if (backUp.exists()) {
            try {
                copy(backUp, context.getDatabasePath(dbName));
            } catch (IOException e) {
            }
        }
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            // Opened inside the outer try, so the input still closes when the target cannot be
            // created.
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int length;
                // read gives -1 at end of stream; stopping on 0 as well ends the loop there too.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
