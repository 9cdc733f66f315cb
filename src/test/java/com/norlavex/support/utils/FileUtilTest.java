/*
 * Tests FileUtil's shared-preference strings, properties files, external-directory paths and file
 * copying, all inside a temporary folder created per test. The static Settings.packageName and
 * Settings.externalFileDir are set before external paths are resolved. The descriptor helpers wrap
 * plain files as AssetFileDescriptors, covering either a whole file or a byte range inside one, so
 * transAssetsFiles can be driven from ordinary files.
 */
package com.norlavex.support.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import com.norlavex.support.base.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void prefsPropertiesAndFilesRoundTrip() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Two keys are written so that reading "a" shows writing "b" left it alone. The unknown
        // key "c" falls back to the default.
        FileUtil.setSPString(context, "a", "1");
        FileUtil.setSPString(context, "b", "2");
        assertEquals("1", FileUtil.getSPString(context, "a", "x"));
        assertEquals("x", FileUtil.getSPString(context, "c", "x"));

        File prop = tmp.newFile("p.properties");
        HashMap<String, String> data = new HashMap<String, String>();
        // One value contains "=" and the other is empty. Both must survive saving and loading
        // unchanged for the two maps to compare equal.
        data.put("k", "v=w");
        data.put("n", "");
        FileUtil.savePropFile(prop, data);
        HashMap<String, String> read = new HashMap<String, String>();
        FileUtil.loadPropFile(prop, read);
        assertEquals(data, read);

        Settings.packageName = "com.example";
        Settings.externalFileDir = tmp.getRoot().getAbsolutePath();
        // The relative path is resolved under externalFileDir. The expected value is canonical, so
        // the result must be canonical too.
        String path = FileUtil.absoluteToExternalFileDir("d/e.txt");
        assertEquals(new File(tmp.getRoot(), "d/e.txt").getCanonicalPath(), path);
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(zipped);
        gz.write("hello".getBytes("UTF-8"));
        gz.close();
        // The bytes written are gzip-compressed "hello", yet reading back must give the plain
        // text. With these flags, the data is expected to come out expanded.
        FileUtil.writeDataToFile(path, zipped.toByteArray(), false, true);
        assertArrayEquals("hello".getBytes("UTF-8"), FileUtil.readByteFromFile(path));
    }

    @Test
    public void transAssetsFilesCopiesAndReportsAnUnopenableTarget() throws Exception {
        File src = tmp.newFile("src.bin");
        FileUtil.writeByteToFile(src.getAbsolutePath(), new byte[]{1, 2, 3});
        File dst = new File(tmp.getRoot(), "dst.bin");
        // This descriptor spans the whole file, so all three bytes are copied.
        FileUtil.transAssetsFiles(descriptor(src), dst.getAbsolutePath(), false);
        assertArrayEquals(new byte[]{1, 2, 3}, FileUtil.readByteFromFile(dst.getAbsolutePath()));
        // a folder cannot be opened for writing: the caller gets that IOException, not a NullPointerException
        final File dir = tmp.newFolder("dir");
        assertThrows(IOException.class, () -> FileUtil.transAssetsFiles(descriptor(src), dir.getAbsolutePath(), false));
    }

    @Test
    public void setSPStringWithANullValueKeepsTheOtherPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        FileUtil.setSPString(context, "a", "1");
        // Storing null for "b" must leave "a" intact, and reading "b" afterwards gives the
        // default.
        FileUtil.setSPString(context, "b", null);
        assertEquals("1", FileUtil.getSPString(context, "a", "x"));
        assertEquals("x", FileUtil.getSPString(context, "b", "x"));
    }

    @Test
    public void saveInputStreamToFileSavesTheWholeStreamNotJustWhatIsAvailable() throws Exception {
        File dst = new File(tmp.getRoot(), "saved.bin");
        // A SequenceInputStream reports only its current part as available, which here is 2 bytes.
        // A copy that trusted available() would write only 1 and 2, so the test requires all three
        // bytes.
        FileUtil.saveInputStreamToFile(new SequenceInputStream(new ByteArrayInputStream(new byte[]{1, 2}),
                new ByteArrayInputStream(new byte[]{3})), dst.getAbsolutePath(), false, false);
        assertArrayEquals(new byte[]{1, 2, 3}, FileUtil.readByteFromFile(dst.getAbsolutePath()));
    }

    @Test
    public void transAssetsFilesCopiesOnlyTheAssetsBytesFromItsArchive() throws Exception {
        File archive = tmp.newFile("archive.bin");
        FileUtil.writeByteToFile(archive.getAbsolutePath(), new byte[]{9, 9, 1, 2, 3, 9});
        File dst = new File(tmp.getRoot(), "asset.bin");
        // Offset 2 with length 3 picks 1, 2, 3 out of the six-byte file. createInputStream here
        // starts at the file's first byte, so transAssetsFiles itself must skip the offset and
        // stop after the length.
        FileUtil.transAssetsFiles(descriptor(archive, 2, 3), dst.getAbsolutePath(), false);
        assertArrayEquals(new byte[]{1, 2, 3}, FileUtil.readByteFromFile(dst.getAbsolutePath()));
    }

    /** An asset as the AssetManager hands it out, read through a plain stream. */
    private static AssetFileDescriptor descriptor(final File f) throws Exception {
        // The range runs from offset 0 to the file's full length.
        return descriptor(f, 0, f.length());
    }

    /** An asset stored at start, length bytes long, inside the archive f. */
    private static AssetFileDescriptor descriptor(final File f, long start, long length) throws Exception {
        // The ParcelFileDescriptor is opened read-only only to build the descriptor.
        // createInputStream reopens the file from its beginning and ignores start and length.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY), start, length) {
            @Override
            public FileInputStream createInputStream() throws IOException {
                return new FileInputStream(f);
            }
        };
    }
}
