/*
 * Reads and writes a tagged block of extra text that sits at the end of an APK's zip comment. The
 * block's layout is encodeType(1) + data(n) + dataLen(4) + dataFormat(1) + versionZero(1) +
 * version(1) + "FNDAT"(5). getAppPkgExDat first asks FNApkExDatToolV2 for v2-signed data and only
 * scans the comment when that yields nothing. The reader searches backwards from the file end for
 * the magic and then reads the fields backwards. The writer rewrites the zip comment-length field
 * and then appends a block in that same layout.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.util.DigitUtils;
import com.lanvelor.fnsdk.core.util.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FNAppExDatTool {

	/**
	 * Holds one parsed block. The defaults mean "no data", and noffsetOfComment stays -1 unless
	 * readFNAppExDat locates the block.
	 */
	public static class FNAppPkgExDat {
		public static final byte ENCODE_TYPE_NONE = 0;// 数据不通过加密
		public static final byte ENCODE_TYPE_FNSDK = 1; // 数据通过fnsdk私有加密
		public static final byte ENCODE_TYPE_CUSTOMER = 2; // 数据通过用户自定义加密

		public static final byte DATA_FORMAT_STRING = 0; // data按照普通字符串格式解析
		public static final byte DATA_FORMAT_JSON = 1; // data按照json格式解析
		public static final byte DATA_FORMAT_XML = 2; // data按照xml格式解析

		public static final int SIGN_VER_V1 = 1; // v1签名
		public static final int SIGN_VER_V2 = 2; // v2签名

		public byte encodeType; // 数据加密类型
		public byte version;
		public byte dataFormat; // 数据格式
		public int dataLen;
		public String data; // 额外数据
		/**
		 * Set by the reader to the block's start measured from the start of the comment: the end
		 * of the magic, minus the block length from getFnExDatLen, minus the comment's start
		 * offset.
		 */
		public long noffsetOfComment; // 附加数据在zip注释中的偏移

		public int signVer; // 签名类型，即 v1 or v2

		public FNAppPkgExDat() {
			encodeType = ENCODE_TYPE_NONE;
			version = 0x01;
			dataFormat = DATA_FORMAT_STRING;
			dataLen = 0;
			data = "";
			noffsetOfComment = -1;
			signVer = SIGN_VER_V1;
		}

		/**
		 * getAppPkgExDat uses this to decide whether the v2 result is good enough or the comment
		 * must be scanned.
		 */
		public boolean hasExtData() {
			return data != null && data.length() > 0;
		}

		@Override
		public String toString() {

			StringBuilder sb = new StringBuilder();
			sb.append("encodeType: " + encodeType);
			sb.append('\n');
			sb.append("dataFormat: " + dataFormat);
			sb.append('\n');
			sb.append("dataLen: " + dataLen);
			sb.append('\n');
			sb.append("data: " + data);
			sb.append('\n');
			sb.append("offsetOfComment: " + noffsetOfComment);
			return sb.toString();
		}
	}

	/**
	 * Returns null for a missing file. If the v2 result is null or empty, the comment-scan result
	 * replaces it, and that result may itself be null.
	 */
	public static FNAppPkgExDat getAppPkgExDat(String apkPath) {

		File f = new File(apkPath);
		if (!f.exists()) {
			LogUtil.i("getApkExDat cancel: not found " + apkPath);
			return null;
		}

		// 先按v2签名方式读取
		FNAppPkgExDat exDat = FNApkExDatToolV2.getApkExDatV2Sign(apkPath);
		if (exDat == null || !exDat.hasExtData()) {

			// 再从zip注释中读取
			exDat = loadFromPath(apkPath);
		}

		return exDat;
	}

	private static FNAppPkgExDat loadFromPath(String apkPath) {

		File f = new File(apkPath);
		if (!f.exists()) {
			LogUtil.i("getFNApkExDat cancel: not found " + apkPath);
			return null;
		}

		return readFNAppExDat(f);
	}

	// 获取附加数据的长度：
	public static int getFnExDatLen(String extData) {

		if (extData == null || extData.length() < 0)
			return 0;

		// 获取扩展数据长度：encodeType(1) + extData(n) + len(4) + dataFormat(1)
		// + versionZero(1) + version(1) + MAGIC(5)
		return 1 + extData.getBytes(StandardCharsets.UTF_8).length + 4 + 1 + 1 + 1 + 5;
	}

	/**
	 * readFully throws EOFException if fewer than ret.length bytes remain after offset.
	 */
	private static void readAt(RandomAccessFile raf, long offset, byte[] ret)
			throws IOException {
		raf.seek(offset);
		raf.readFully(ret);
	}

	/**
	 * Returns the block on success and null when there is no comment or no magic. When an
	 * exception is thrown after a magic match, it returns whatever fields were read before the
	 * throw.
	 */
	public static FNAppPkgExDat readFNAppExDat(File apkFile) {
		byte[] bytes;
		FNAppPkgExDat result = null;
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(apkFile, "r");

			long cl = CommentHandler.getCommentLength(raf.getChannel());
			LogUtil.i("cl=" + cl);
			if (cl == 0) {
				return null;
			}

			// 附加数据布局：encodeType(1B) + extData(nB) + dataLen(4B) +
			// dataFormat(1B) + versionZero(1B) + version(1B) + "FNDAT"(5B)

			// 从文件末尾开始逐字节向前找magic head
			for (long end = raf.length(); end > (raf.length() - cl); end--) {

				bytes = "FNDAT".getBytes("UTF-8");
				long pos = end - bytes.length;
				byte[] magic = new byte[bytes.length];
				readAt(raf, pos, magic);
				if (Arrays.equals(magic, bytes)) {
					FNAppPkgExDat data = new FNAppPkgExDat();
					try {
						// Fields are read backwards from the magic: version and versionZero are
						// skipped, then dataFormat, 4 length bytes, data and the leading encodeType.
						pos = pos - 2; // 跳过version和versionZero字节
						bytes = new byte[1];
						pos = pos - bytes.length;
						readAt(raf, pos, bytes);
						data.dataFormat = bytes[0];
						bytes = new byte[4];
						pos = pos - bytes.length;
						readAt(raf, pos, bytes);
						data.dataLen = DigitUtils.byte2Int(bytes);
						// Caps the length at 1048576 before the buffer is allocated. A negative
						// length makes the allocation throw, which lands in the catch below.
						if (data.dataLen > 1024 * 1024) { // 最长1M
							LogUtil.i("dataLen too big, cut " + data.dataLen
									+ " -> " + (1024 * 1024));
							data.dataLen = 1024 * 1024;
						}
						bytes = new byte[data.dataLen];
						pos = pos - bytes.length;
						readAt(raf, pos, bytes);
						data.data = new String(bytes, "UTF-8");

						// Rejects the candidate unless its dataLen bytes are valid UTF-8 text, and
						// keeps scanning.
						if (!Arrays.equals(data.data.getBytes(StandardCharsets.UTF_8), bytes))
							continue;

						bytes = new byte[1];
						pos = pos - bytes.length;
						readAt(raf, pos, bytes);
						data.encodeType = bytes[0];

						// raf.length() - pos is the distance from the encodeType byte to the file
						// end. The block is accepted only if all of it lies inside the comment.
						if (raf.length() - pos <= cl) {
							data.noffsetOfComment = end - getFnExDatLen(data.data)
									- (raf.length() - cl);
							LogUtil.i("" + data);
							return data;
						}
					} catch (Throwable tx) {
						// 解析中途出错时返回已读取的部分数据
						result = data;
						throw tx;
					}
					// Reached when the block would start before the comment. The outer catch logs
					// this and the method returns null, because result was never set.
					throw new IOException("Out size of range: "
							+ (raf.length() - pos) + ", cl=" + cl);
				}
			}

			LogUtil.i("no FNApkExDat");
		} catch (Throwable tx) {
			LogUtil.i("getFNApkExDat exception: " + tx);
			tx.printStackTrace();
		} finally {
			IOUtils.closeQuietly(raf);
		}

		return result;
	}

	/**
	 * 将扩展数据写入apk文件
	 * 
	 * @param file
	 *            被写入的文件
	 * @param extData
	 *            需要写入的数据
	 * @return true ： 写入成功 false ： 写入失败
	 */
	public static boolean writeFNApkExDat(File file, String extData) {

		if (null == file || !file.exists()) {
			LogUtil.i("Write extra data cancel: not found apk");
			return false;
		}

		if (null == extData) {
			return false;
		}

		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "rw");
			long cl = CommentHandler.getCommentLength(raf.getChannel());
			// Assumes the comment runs to the end of the file, so the two bytes just before it are
			// the end-of-central-directory comment-length field.
			long commentLenPos = file.length() - cl - 2; // zip注释长度字段的位置
			// For an empty comment and "abc", the new comment length is 0 + 16 = 16.
			long extLen = cl + getFnExDatLen(extData);
			// The block is appended to any comment already there; a zip comment holds at most
			// 65535 bytes, so a longer one is refused unwritten.
			if (extLen > 0xFFFF)
				return false;
			raf.seek(commentLenPos);
			// The short cast keeps the low 16 bits, which is enough because extLen is at most
			// 0xFFFF.
			byte[] newCommentLen = DigitUtils.short2Byte((short) extLen);
			raf.write(newCommentLen);

			// Writing inside the file leaves its length unchanged, so this is still the old end.
			// The fields follow the order the reader expects, always with encode type NONE and
			// format STRING.
			raf.seek(file.length()); // 偏移至文件末尾
			raf.write(FNAppPkgExDat.ENCODE_TYPE_NONE);// encodeType
			raf.write(extData.getBytes("utf-8"));
			// The UTF-8 byte count, which the reader uses to size its data buffer.
			raf.write(DigitUtils.int2Byte(extData.getBytes("utf-8").length));// datalen
			raf.write(FNAppPkgExDat.DATA_FORMAT_STRING);// dataFormat
			raf.write('\0');// versionZero
			raf.write(1);// version
			raf.write("FNDAT".getBytes("utf-8"));
			LogUtil.i("Write fn data success");
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			IOUtils.closeQuietly(raf);
		}
		return true;
	}
}
