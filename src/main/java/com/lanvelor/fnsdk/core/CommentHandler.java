package com.lanvelor.fnsdk.core;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * Reads the zip end-of-central-directory record (EOCD) of an archive.
 */
public class CommentHandler {
    static final int EOCD_SIGNATURE = 0x06054b50;
    static final int EOCD_MIN_SIZE = 22;

    /**
     * Length of the zip comment: the EOCD is searched from the end of the file back over the
     * largest possible comment (65535 bytes), and its comment length field is returned.
     */
    public static long getCommentLength(FileChannel channel) throws IOException {
        long size = channel.size();
        int span = (int) Math.min(size, 0xFFFF + EOCD_MIN_SIZE);
        ByteBuffer buf = read(channel, size - span, span);
        for (int i = span - EOCD_MIN_SIZE; i >= 0; i--) {
            if (buf.getInt(i) == EOCD_SIGNATURE) {
                return buf.getShort(i + 20) & 0xFFFF;
            }
        }
        throw new IOException("zip end of central directory not found");
    }

    /** Reads len bytes at pos into a little-endian buffer ready to be read. */
    static ByteBuffer read(FileChannel ch, long pos, int len) throws IOException {
        ByteBuffer buf = ByteBuffer.allocate(len).order(ByteOrder.LITTLE_ENDIAN);
        while (buf.hasRemaining()) {
            if (ch.read(buf, pos + buf.position()) < 0) {
                throw new IOException("unexpected end of file");
            }
        }
        buf.flip();
        return buf;
    }
}
