/*
 * Plain data for one item: a label paired with either a drawable resource or a unit string.
 */
package com.telradex.view.activity.find.arpackage;

import android.support.annotation.DrawableRes;

public class MiTaoModel {
	public String itemText;
	@DrawableRes
	public int imageRes;
	public String unitText;

	public MiTaoModel(String itemText,
			int imageRes) {
		this.itemText = itemText;
		this.imageRes = imageRes;
	}

	/**
	 * With this constructor imageRes stays 0 and no drawable is set.
	 */
	public MiTaoModel(String itemText,
			String unitText) {
		this.itemText = itemText;
		this.unitText = unitText;
	}
}
