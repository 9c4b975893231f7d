/*
 * Stand-in for the Tencent GDT ads SDK's class com.qq.e.ads.banner.ADSize: not the SDK; only the
 * size the app's code uses.
 */
package com.qq.e.ads.banner;

public class ADSize {
	/** 320 x 50 dp. */
	public static final ADSize BANNER = new ADSize(320, 50);

	final int width;
	final int height;

	private ADSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
