/*
 * Contact list item that holds plain text and reports type TEXT. It sorts by case-insensitive text
 * and groups under the leading key from TextComparator.
 */
package com.telradex.im.nim.contact.core.item;

import android.text.TextUtils;

import com.telradex.im.nim.contact.core.query.TextComparator;

public class TextItem extends AbsContactItem implements Comparable<TextItem>{

    private final String text;

    public TextItem(String text) {
        // A null argument becomes an empty string, so text is never null in getText or compareTo.
        this.text = (text == null) ? "" : text;
    }

    public final String getText() {
        return text;
    }

    @Override
    public int getItemType() {
        return ItemTypes.TEXT;
    }

    @Override
    public String belongsGroup() {
        String groupKey = TextComparator.getLeadingUp(this.text);

        // If getLeadingUp returns null or empty, the item falls into the "#" group.
        if (TextUtils.isEmpty(groupKey)) {
            groupKey = "#";
        }
        return groupKey;
    }

    @Override
    public int compareTo(TextItem textItem) {
        return TextComparator.compareIgnoreCase(this.text, textItem.text);
    }

}
