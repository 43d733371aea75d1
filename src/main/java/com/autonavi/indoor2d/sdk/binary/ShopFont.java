/*
 * Label placement for a shop, read as four int32 values and one point right after the shop's
 * strings.
 */
package com.autonavi.indoor2d.sdk.binary;

/**
 * 店铺标注：宽、高、半径与锚点单位为毫米
 */
public class ShopFont {
	/**
	 * The angle is kept as the raw integer read.
	 */
	private int mShopFontAngle;
	private int mShopFontWidth;
	private int mShopFontHeight;
	/**
	 * The parser's layout calls this the maximum radius.
	 */
	private int mShopFontRadius;
	private OffsetPoint mShopFontAnchor;

	public ShopFont(int shopFontAngle, int shopFontWidth, int shopFontHeight,
			int shopFontRadius, OffsetPoint shopFontAnchor) {
		mShopFontAngle = shopFontAngle;
		mShopFontWidth = shopFontWidth;
		mShopFontHeight = shopFontHeight;
		mShopFontRadius = shopFontRadius;
		mShopFontAnchor = shopFontAnchor;
	}

	public int getShopFontAngle() {
		return mShopFontAngle;
	}

	public int getShopFontWidth() {
		return mShopFontWidth;
	}

	public int getShopFontHeight() {
		return mShopFontHeight;
	}

	public int getShopFontRadius() {
		return mShopFontRadius;
	}

	public OffsetPoint getShopFontAnchor() {
		return mShopFontAnchor;
	}
}
