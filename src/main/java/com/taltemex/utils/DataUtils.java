/*
 * Maps a stick-style offset inside a radius to a 0..255 control value with 128 at the centre, and
 * packs or unpacks 32-bit ints and single bits in byte arrays. The two axis methods store their
 * result in a public static field as well as returning it, so the last value for each axis stays
 * readable.
 */
package com.taltemex.utils;

public class DataUtils {

	private static final String TAG = "DataUtils";

	public static int left_right = 128;
	public static int forword_back = 128;

	/**
	 * Radius is rounded to an int. Positive offsets fall from 128 toward 0 and negative ones rise
	 * toward 255: with radius 100, offset 50 gives 128*0.5 = 64 and offset -50 gives 0.5*128+127 =
	 * 191; at or past the radius the value is clamped to 0 or 255.
	 */
	public static float getForword_back(float offset, float bgR) {
		int lev = Math.round(bgR);
		if (offset == 0f) {
			forword_back = 128;
		} else if (offset > 0 && offset < lev) {
			float leve = 1f - (offset / (lev));
			forword_back = (int) (128f * leve);
		} else if (offset < 0f && offset > -lev) {

			forword_back =(int) (offset/-lev*128f + 127);
		} else if (offset == -lev||offset<-lev) {

			forword_back =  255;

		} else if (offset == lev||offset>lev) {

			forword_back =0;

		}
		return forword_back;
	}
	/**
	 * Runs the other way from getForword_back: b = 1 + offset/lev, so with radius 100, offset 50
	 * gives 1.5*128 = 192 and offset -50 gives -0.5*128+127 = 63; at or past the radius the value
	 * is 255 on the positive side and 0 on the negative.
	 */
	public static float getLeft_right(float offset, float bgR) {
		int lev = Math.round(bgR);
		if (offset == 0) {
			left_right = 128;
		} else if (offset > 0 && offset < lev) {
			float b = 1f - (offset / -(lev));
			left_right = (int) (128f * b);
		} else if (offset < 0 && offset > -lev) {

			left_right = (int) (offset/lev*128f + 127);

		} else if (offset == -lev||offset<-lev) {
			left_right = 0;

		} else if (offset == lev||offset>lev) {
			left_right = 255;

		}
		return left_right;
	}

	/**
	 * Reads four bytes little-endian, so src[offset] is the lowest byte.
	 */
	public static int bytesToInt(byte[] src, int offset) {
		return (src[offset] & 0xFF)
				| ((src[offset + 1] & 0xFF) << 8)
				| ((src[offset + 2] & 0xFF) << 16)
				| ((src[offset + 3] & 0xFF) << 24);
	}
	/**
	 * Reads four bytes big-endian, so src[offset] is the highest byte.
	 */
	public static int bytesToInt2(byte[] src, int offset) {
		return ((src[offset] & 0xFF) << 24)
				| ((src[offset + 1] & 0xFF) << 16)
				| ((src[offset + 2] & 0xFF) << 8)
				| (src[offset + 3] & 0xFF);
	}

	/**
	 * Writes little-endian, so bytesToInt(int2byte(x), 0) returns x.
	 */
	public static byte[] int2byte(int res) {
		byte[] targets = new byte[4];

		targets[0] = (byte) (res & 0xff);// 最低位
		targets[1] = (byte) ((res >> 8) & 0xff);// 次低位
		targets[2] = (byte) ((res >> 16) & 0xff);// 次高位
		targets[3] = (byte) (res >>> 24);// 最高位,无符号右移。
		return targets;
	}

	/**
	 * array[0] holds the lowest bit; each step keeps only bit 0, so the sign bits the shift pulls
	 * in are never read. For example, 0x05 gives 1,0,1,0,0,0,0,0.
	 */
	public static byte[] getBooleanArray(byte b) {
		byte[] array = new byte[8];
		for (int i = 0; i <8; i++) {
			array[i] = (byte) (b & 1);
			b = (byte) (b >> 1);
		}
		return array;
	}

	/**
	 * Gives the same result as bytesToInt at offset 0; res[3] << 24 needs no mask because its
	 * sign-extended upper bits are shifted out.
	 */
	public static int byte2int(byte[] res) {
		// 一个byte数据左移24位变成0xaa000000，再右移8位变成0x00aa0000
		return (res[0] & 0xff) | ((res[1] << 8) & 0xff00) // | 表示按位或
				| ((res[2] << 24) >>> 8) | (res[3] << 24);
	}
}
