package com.pelvolin.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the log files of a folder for upload: picks the files to send (dropping expired ones),
 * writes them into one zip archive, and finds that archive again.
 */
public class ZipUtils {

    private static final String ZIP_SUFFIX = "_log.zip";
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * The log files of the folder to send. Files older than expiredDays days are deleted (and not
     * sent); earlier archives are left out. An automatic run sends only the files written since
     * the start of yesterday, a manual one all remaining files.
     */
    public static List<File> getSuitableFilesWithClear(String dir, int expiredDays, boolean manual) {
        List<File> result = new ArrayList<File>();
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return result;
        }
        long now = System.currentTimeMillis();
        long recent = JPUtils.getInstance().getCurrentTimeZero(now) - DAY;
        for (File f : files) {
            if (!f.isFile() || f.getName().endsWith(ZIP_SUFFIX)) {
                continue;
            }
            if (now - f.lastModified() > expiredDays * DAY) {
                f.delete();
            } else if (manual || f.lastModified() >= recent) {
                result.add(f);
            }
        }
        return result;
    }

    /**
     * Writes the files into the archive, with the comment; false when there is nothing to pack or
     * writing fails (a half-written archive is removed).
     */
    public static boolean zipFiles(Collection<File> files, File zipFile, String comment) throws IOException {
        if (files == null || files.isEmpty()) {
            return false;
        }
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
        boolean ok = false;
        try {
            byte[] buffer = new byte[8192];
            for (File f : files) {
                out.putNextEntry(new ZipEntry(f.getName()));
                InputStream in = new FileInputStream(f);
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
            out.setComment(comment);
            ok = true;
        } finally {
            out.close();
            if (!ok) {
                zipFile.delete();
            }
        }
        return true;
    }

    /** The newest log archive of the folder, null when there is none. */
    public static File getZipFile(String dir) {
        File[] files = new File(dir).listFiles();
        File newest = null;
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().endsWith(ZIP_SUFFIX)
                        && (newest == null || f.lastModified() > newest.lastModified())) {
                    newest = f;
                }
            }
        }
        return newest;
    }
}
