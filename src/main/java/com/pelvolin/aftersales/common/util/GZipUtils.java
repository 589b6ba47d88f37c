package com.pelvolin.aftersales.common.util;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtils {
	// Never runs; only references Hack for hotfix patching
	static {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 压缩
	 * @Title: compress
	 * @Description: 字符串的压缩
	 * @param str
	 *            待压缩的字符串
	 * @return 返回压缩后的字符串
	 * @throws IOException
	 */

	public static String compress(String str) throws IOException {
		// Null and empty input is returned unchanged.
		if (str == null || str.length() == 0) {
			return str;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		// Encodes with the platform default charset, while unCompress decodes as UTF-8.
		gzip.write(str.getBytes());
		// The gzip stream must be closed before reading out, so the trailer is written.
		gzip.close();
		out.close();
		// ISO-8859-1 maps each byte to one char, so the compressed bytes survive as a String;
		// unCompress reverses this with the same charset.
		return out.toString("ISO-8859-1");
	}
	
	/**
	 * 解压缩
	 * @Title: unCompress
	 * @Description: 字符串的解压
	 * @param str
	 *            对字符串解压
	 * @return 返回解压缩后的字符串
	 * @throws IOException
	 */
	public static String unCompress(String str) throws IOException {
		if (str == null || str.length() == 0) {
			return str;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
		GZIPInputStream gunzip = new GZIPInputStream(in);
		try {
			byte[] buffer = new byte[256];
			int n;
			while ((n = gunzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			gunzip.close();
		}
		in.close();
		out.close();
		return out.toString("UTF-8");
	}
	/**
	 * 
	 * @Title: getInputStream 
	 * @Description: 如果是zip(gzip)就解压，返回解压后的inputstream
	 * @param in 待解压的inputstream
	 * @return 返回解压后的inputstream
	 * @throws IOException
	 */
	public static InputStream getInputStream(InputStream in) throws IOException{
		InputStream inputStream = new BufferedInputStream(in);
        // Mark and reset peek the two header bytes without consuming them; BufferedInputStream
        // provides the mark support.
        inputStream.mark(2);
		byte[] header = new byte[2];
		int result = inputStream.read(header);
		inputStream.reset();
		
		
		int headerData = getShort(header);
		//gzip
		if (result != -1 && headerData == 0x1f8b) {
			Logger.debug("","use GZIPInputStream");
			inputStream = new GZIPInputStream(inputStream);
		} else {
			//no gzip
			Logger.debug("","not use GZIPInputStream");
		}
		return inputStream;
	}
	
	private static int getShort(byte[] data){
		// The second byte is masked so its sign cannot spill into the high byte; {0x1f, 0x8b}
		// gives 0x1f8b (8075).
		return (int)( ( ( data[0] << 8 ) | data[1] & 0xff ) );
	}
}
