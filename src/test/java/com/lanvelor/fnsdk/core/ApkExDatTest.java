/*
 * Tests FNAppExDatTool and FNApkExDatToolV2 against small zips built in a temporary folder. zip
 * writes a one-entry archive with an optional comment, and block lays out an FN record by hand.
 * sign splices an APK signing block in before the central directory and moves the directory offset
 * to match. The tests write data with writeFNApkExDat and read it back through getAppPkgExDat and
 * readFNAppExDat. They check the comment length, the record's offset within the comment, the
 * signing version chosen, and the refusal of malformed records.
 */
package com.lanvelor.fnsdk.core;

import static com.lanvelor.fnsdk.core.FNAppExDatTool.FNAppPkgExDat.SIGN_VER_V1;
import static com.lanvelor.fnsdk.core.FNAppExDatTool.FNAppPkgExDat.SIGN_VER_V2;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static java.nio.charset.StandardCharsets.ISO_8859_1;

import com.lanvelor.fnsdk.core.FNAppExDatTool.FNAppPkgExDat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** FN extra data in APKs (zips made here), read and written as a game or packer does. */
@RunWith(RobolectricTestRunner.class)
public class ApkExDatTest {
    /**
     * Gives each test fresh files that are deleted afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** A zip with one entry and the comment bytes given (none for null). */
    private File zip(byte[] comment) throws IOException {
        File f = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f), ISO_8859_1)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(1);
            out.closeEntry();
            // ISO-8859-1 maps each byte to one char and back, so arbitrary comment bytes reach the
            // file unchanged.
            if (comment != null) out.setComment(new String(comment, ISO_8859_1));
        }
        return f;
    }

    /**
     * An FN block: lead byte, data, data length, format, version zero, version, magic; little-endian
     * as zip fields are, so reading it back checks CommentHandler and DigitUtils too.
     */
    private static byte[] block(int lead, byte[] data) {
        // The size is the data plus 13 bytes: 1 lead byte, a 4-byte length, 3 version bytes and 5
        // magic bytes; for "abc" that is 16.
        return ByteBuffer.allocate(data.length + 13).order(ByteOrder.LITTLE_ENDIAN).put((byte) lead).put(data)
                .putInt(data.length).put(new byte[] {0, 0, 1}).put("FNDAT".getBytes()).array();
    }

    /** Puts an APK signing block holding one id-value pair before the central directory. */
    private static void sign(File apk, int id, byte[] value) throws IOException {
        byte[] z = Files.readAllBytes(apk.toPath());
        ByteBuffer zb = ByteBuffer.wrap(z).order(ByteOrder.LITTLE_ENDIAN);
        // Works only on a zip without a comment. Its end-of-central-directory record is then the
        // last 22 bytes, with the directory offset 16 bytes in.
        int cd = zb.getInt(z.length - 22 + 16);
        // 12 covers the pair's 8-byte length and 4-byte id, and 24 covers the trailing size copy
        // and the 16-byte magic. The leading size field is not counted, hence +8. A 16-byte value
        // gives size 52 and a 60-byte block.
        long size = 12 + value.length + 24;
        byte[] sb = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN).putLong(size)
                .putLong(4 + value.length).putInt(id).put(value).putLong(size)
                .put("APK Sig Block 42".getBytes()).array();
        // Patched in z before writing, since the end record is inside the tail copied last.
        zb.putInt(z.length - 22 + 16, cd + sb.length);
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // Entries first, then the new block, then the central directory and end record.
            out.write(z, 0, cd);
            out.write(sb);
            out.write(z, cd, z.length - cd);
        }
    }

    @Test
    public void writtenDataIsReadBackFromTheComment() throws Exception {
        File apk = zip(null);
        // Non-ASCII text checks that the data survives as UTF-8.
        assertTrue(FNAppExDatTool.writeFNApkExDat(apk, "{\"channel\":\"頻道七\"}"));
        FNAppPkgExDat dat = FNAppExDatTool.getAppPkgExDat(apk.getPath());
        assertEquals("{\"channel\":\"頻道七\"}", dat.data);
        // With no earlier comment, the record starts at comment offset 0.
        assertEquals(0, dat.noffsetOfComment);
        assertEquals(SIGN_VER_V1, dat.signVer);
        assertEquals(dat.data, FNAppExDatTool.readFNAppExDat(apk).data);
        try (ZipFile z = new ZipFile(apk)) {
            assertNotNull(z.getEntry("classes.dex"));
        }
        byte[] before = Files.readAllBytes(apk.toPath());
        // A zip comment's length field is 16 bits, so 0xFFFF bytes of data plus the record's own
        // fields cannot fit; the write is refused and the file stays byte-for-byte the same.
        assertFalse(FNAppExDatTool.writeFNApkExDat(apk, "x".repeat(0xFFFF)));
        assertArrayEquals(before, Files.readAllBytes(apk.toPath()));
        File missing = new File(tmp.getRoot(), "missing.apk");
        assertFalse(FNAppExDatTool.writeFNApkExDat(missing, "x"));
        assertNull(FNAppExDatTool.getAppPkgExDat(missing.getPath()));
        // A zip with no record also gives null, just as a missing file does.
        assertNull(FNAppExDatTool.getAppPkgExDat(zip(null).getPath()));
    }

    @Test
    public void aSecondWriteGrowsTheCommentAndIsReadBack() throws Exception {
        File apk = zip("note".getBytes());
        long before = apk.length();
        assertTrue(FNAppExDatTool.writeFNApkExDat(apk, "first"));
        assertTrue(FNAppExDatTool.writeFNApkExDat(apk, "second"));
        try (RandomAccessFile raf = new RandomAccessFile(apk, "r")) {
            // The comment holds "note" plus every byte both writes added, so the second record is
            // appended after the first rather than replacing it.
            assertEquals(4 + apk.length() - before, CommentHandler.getCommentLength(raf.getChannel()));
        }
        FNAppPkgExDat dat = FNAppExDatTool.readFNAppExDat(apk);
        assertEquals("second", dat.data);
        // The second record starts after "note" and the whole first record, whose size
        // getFnExDatLen gives.
        assertEquals(4 + FNAppExDatTool.getFnExDatLen("first"), dat.noffsetOfComment);
    }

    @Test
    public void signingBlockDataComesFirstElseTheComment() throws Exception {
        File apk = zip(null);
        // A pair under FN's id in the signing block takes precedence over the comment record
        // written next.
        sign(apk, FNApkExDatToolV2.FN_EXTRA_DATA_ID, block(0, "v2data".getBytes()));
        FNAppExDatTool.writeFNApkExDat(apk, "v1data");
        FNAppPkgExDat dat = FNAppExDatTool.getAppPkgExDat(apk.getPath());
        assertEquals("v2data", dat.data);
        assertEquals(SIGN_VER_V2, dat.signVer);
        File signedOnly = zip(null);
        // A signing block whose only pair has another id: the V2 lookup finds nothing and the
        // comment record is used.
        sign(signedOnly, 0x7109871a, new byte[16]);
        FNAppExDatTool.writeFNApkExDat(signedOnly, "v1data");
        assertNull(FNApkExDatToolV2.getApkExDatV2Sign(signedOnly.getPath()));
        dat = FNAppExDatTool.getAppPkgExDat(signedOnly.getPath());
        assertEquals("v1data", dat.data);
        assertEquals(SIGN_VER_V1, dat.signVer);
    }

    @Test
    public void readerTakesOnlyAWellFormedBlockInTheComment() throws Exception {
        byte[] b = block(0, "abc".getBytes());
        // Bytes before the record are allowed; the record is found at the comment's end, here at
        // offset 4.
        byte[] noted = ByteBuffer.allocate(4 + b.length).put("note".getBytes()).put(b).array();
        FNAppPkgExDat dat = FNAppExDatTool.readFNAppExDat(zip(noted));
        assertEquals("abc", dat.data);
        assertEquals(4, dat.noffsetOfComment);
        assertNull(FNAppExDatTool.readFNAppExDat(zip("no magic here".getBytes())));
        // The lead byte comes back as encodeType.
        assertEquals(1, FNAppExDatTool.readFNAppExDat(zip(block(1, "abc".getBytes()))).encodeType);
        // The data ends in an incomplete UTF-8 sequence, and the record is refused.
        assertNull(FNAppExDatTool.readFNAppExDat(zip(block(0, new byte[] {'a', (byte) 0xC3}))));
    }
}
