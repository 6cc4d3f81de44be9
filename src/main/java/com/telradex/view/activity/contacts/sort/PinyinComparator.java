package com.telradex.view.activity.contacts.sort;

import com.telradex.data.entity.SimpleUserModel;

import java.util.Comparator;

/**
 * 排序字母，实现Comparator接口
 */
public class PinyinComparator implements Comparator<SimpleUserModel> {

	/**
	 * An empty spell on either side is handled before any substring call, so an empty string never
	 * reaches substring(0, 1).
	 */
	public int compare(SimpleUserModel o1, SimpleUserModel o2) {
		//这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
		if (o1.getSpell().isEmpty() || o2.getSpell().isEmpty()) {
			return o1.getSpell().isEmpty() ? (o2.getSpell().isEmpty() ? 0 : -1) : 1;
		} else if (o1.getSpell().substring(0, 1).equals(o2.getSpell().substring(0, 1))) {
			return o1.getSpell().compareTo(o2.getSpell());
		} else if (o1.getSpell().substring(0, 1).equals("@")
				|| o2.getSpell().substring(0, 1).equals("#")) {
			// Spells starting with @ go first, those starting with # go last.
			return -1;
		} else if (o1.getSpell().substring(0, 1).equals("#")
				|| o2.getSpell().substring(0, 1).equals("@")) {
			return 1;
		} else {
			// Plain String order, so case and non-letters follow char codes.
			return o1.getSpell().compareTo(o2.getSpell());
		}
	}

}
