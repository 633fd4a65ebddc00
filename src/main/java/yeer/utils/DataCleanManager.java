package yeer.utils;

import java.io.File;

public class DataCleanManager {
    /**
     * Deletes everything inside directory, sub-folders included, and keeps directory itself. Does
     * nothing where directory is missing or is not a folder.
     */
    public static void deleteFilesByDirectory(File directory) {
        if (directory == null || !directory.isDirectory()) {
            return;
        }
        for (File item : directory.listFiles()) {
            deleteFilesByDirectory(item);
            item.delete();
        }
    }
}
