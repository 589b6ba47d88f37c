/*
 * Converts strings to and from gzip data and detects gzip-encoded input streams. compress keeps
 * the compressed bytes in a String through ISO-8859-1, which maps each byte to one char, and
 * unCompress reverses that mapping before inflating and decodes the result as UTF-8.
 * getInputStream peeks at the first two bytes and wraps the stream in a GZIPInputStream only when
 * they form the gzip magic value.
 */
package com.pelvolin.ui.statist.Utils;

import com.pelvolin.lib.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtils {
	public static String compress(String str) throws IOException {
		if (str == null || str.length() <= 0) {
			return str;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(str.getBytes());
		// Closing the gzip stream writes its trailer, so the buffer is complete only after this
		// call.
		gzip.close();
		out.close();
		return out.toString("ISO-8859-1");
	}

	/**
	 * 将编码后的字符串，进行解码出源字符串
	 */
	public static String unCompress(String str) throws IOException {
		if (str == null || str.length() <= 0) {
			return str;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
		GZIPInputStream gunzip = new GZIPInputStream(in);
		byte[] buffer = new byte[256];
		int n;
		try {
			// read returns -1 at the end of the data, which ends the loop.
			while ((n = gunzip.read(buffer)) >= 0) {
				// 将指定 byte 数组中从偏移量 off 开始的 len 个字节写入此 byte 数组输出流
				out.write(buffer, 0, n);
			}
		} finally {
			gunzip.close();
		}
		in.close();
		out.close();
		return out.toString("UTF-8");
	}

	public static InputStream getInputStream(InputStream inStream) throws IOException {

		InputStream gzipStream = new BufferedInputStream(inStream);
		// Marking before the peek lets reset rewind the two bytes, so the returned stream still
		// starts at the header.
		gzipStream.mark(2);
		byte[] signature = new byte[2];
		int len = gzipStream.read(signature); // read 2bytes
		gzipStream.reset();
		// The first byte shifted into the high half and the second masked to unsigned form one
		// 16-bit value.
		int head = ((signature[0] << 8) | (signature[1] & 0xFF));
		// 0x1F8B: gzip header bytes read in stream order
		if (len != -1 && head == 8075) {
			Logger.d("", "use GZIPInputStream");
			gzipStream = new GZIPInputStream(gzipStream);
		} else {
			Logger.d("", "not use GZIPInputStream");
		}

		return gzipStream;
	}

}
