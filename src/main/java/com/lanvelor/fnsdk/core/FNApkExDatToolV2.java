package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.util.DigitUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads the FN extra data from the APK Signing Block (v2 signature scheme).
 * <p>
 * The block sits right before the central directory: uint64 size, id-value pairs (uint64 length,
 * uint32 id, value), uint64 size again and the magic "APK Sig Block 42". The FN data is the pair
 * with id {@link #FN_EXTRA_DATA_ID}; its value has the same layout as the "FNDAT" block of the zip
 * comment (see {@link FNAppExDatTool}): encodeType(1) + data(n) + dataLen(4, LE) + dataFormat(1)
 * + versionZero(1) + version(1) + "FNDAT"(5).
 */
public class FNApkExDatToolV2 {
    /** Id of the FN extra-data pair: the ASCII bytes "FNDT" read as a little-endian int. */
    public static final int FN_EXTRA_DATA_ID = 0x54444E46;
    private static final byte[] BLOCK_MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] DATA_MAGIC = "FNDAT".getBytes(StandardCharsets.US_ASCII);

    /** Returns the extra data of the signing block, or null when the file has none. */
    public static FNAppExDatTool.FNAppPkgExDat getApkExDatV2Sign(String apkPath) {
        try (RandomAccessFile raf = new RandomAccessFile(apkPath, "r")) {
            FileChannel ch = raf.getChannel();
            long eocd = ch.size() - CommentHandler.EOCD_MIN_SIZE - CommentHandler.getCommentLength(ch);
            long cdOffset = CommentHandler.read(ch, eocd + 16, 4).getInt() & 0xFFFFFFFFL;
            if (cdOffset < 32) {
                return null;
            }
            ByteBuffer footer = CommentHandler.read(ch, cdOffset - 24, 24);
            long blockSize = footer.getLong();
            byte[] magic = new byte[16];
            footer.get(magic);
            if (!Arrays.equals(magic, BLOCK_MAGIC) || blockSize < 24 || blockSize > cdOffset - 8) {
                LogUtil.i("no APK signing block");
                return null;
            }
            ByteBuffer pairs = CommentHandler.read(ch, cdOffset - blockSize, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long len = pairs.getLong();
                if (len < 4 || len > pairs.remaining()) {
                    throw new IOException("bad pair length " + len);
                }
                int id = pairs.getInt();
                byte[] value = new byte[(int) len - 4];
                pairs.get(value);
                if (id == FN_EXTRA_DATA_ID) {
                    return parse(value);
                }
            }
        } catch (IOException | RuntimeException e) {
            LogUtil.i("getApkExDatV2Sign exception: " + e);
        }
        return null;
    }

    private static FNAppExDatTool.FNAppPkgExDat parse(byte[] v) throws IOException {
        int n = v.length - 13;
        boolean magicOk = n >= 0 && Arrays.equals(
                Arrays.copyOfRange(v, v.length - 5, v.length), DATA_MAGIC);
        if (!magicOk || DigitUtils.byte2Int(Arrays.copyOfRange(v, n + 1, n + 5)) != n) {
            throw new IOException("bad FN data in signing block");
        }
        FNAppExDatTool.FNAppPkgExDat dat = new FNAppExDatTool.FNAppPkgExDat();
        dat.encodeType = v[0];
        dat.data = new String(v, 1, n, StandardCharsets.UTF_8);
        dat.dataLen = n;
        dat.dataFormat = v[n + 5];
        dat.version = v[n + 7];
        dat.signVer = FNAppExDatTool.FNAppPkgExDat.SIGN_VER_V2;
        LogUtil.i("v2 " + dat);
        return dat;
    }
}
