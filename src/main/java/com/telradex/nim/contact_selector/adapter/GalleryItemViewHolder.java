/*
 * Keeps one gallery item's HeadImageView reference in a plain holder object.
 */
package com.telradex.nim.contact_selector.adapter;

import com.telradex.nim.common.ui.imageview.HeadImageView;

class GalleryItemViewHolder {
    HeadImageView imageView;
}
