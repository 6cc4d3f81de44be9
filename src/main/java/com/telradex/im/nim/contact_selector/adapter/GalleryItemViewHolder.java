/*
 * Package-private holder for one HeadImageView reference per gallery item.
 */
package com.telradex.im.nim.contact_selector.adapter;

import com.telradex.im.nim.common.ui.imageview.HeadImageView;

class GalleryItemViewHolder {
    HeadImageView imageView;
}
