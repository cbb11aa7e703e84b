/*
 * Helpers that append entries to an open ZipOutputStream with a fixed time of 0, so entry times do
 * not depend on when the archive is built. The caller owns the stream and closes it.
 */
package zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.jvm.internal.Intrinsics;

public final class ZipKt {
    public static final void addFileEntry(ZipOutputStream stream, File file, String entryName) throws IOException {
        Intrinsics.checkNotNullParameter(stream, "");
        Intrinsics.checkNotNullParameter(file, "");
        Intrinsics.checkNotNullParameter(entryName, "");
        FileInputStream fis = new FileInputStream(file);
        ZipEntry entry = new ZipEntry(entryName);
        entry.setTime(0L);
        stream.putNextEntry(entry);
        // Copies in 1024-byte chunks until read returns -1; the next putNextEntry or close ends
        // the entry.
        byte[] buffer = new byte[1024];
        while (true) {
            int read = fis.read(buffer);
            if (read >= 0) {
                stream.write(buffer, 0, read);
            } else {
                fis.close();
                return;
            }
        }
    }

    public static final void addDirectoryEntry(ZipOutputStream stream, String entryName) throws IOException {
        Intrinsics.checkNotNullParameter(stream, "");
        Intrinsics.checkNotNullParameter(entryName, "");
        ZipEntry entry = new ZipEntry(entryName);
        entry.setTime(0L);
        // A directory entry carries no data; its name needs a trailing '/' to count as a
        // directory.
        stream.putNextEntry(entry);
    }
}
