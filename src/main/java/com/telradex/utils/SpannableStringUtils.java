package com.telradex.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;

/**
 * Builds a SpannableStringBuilder from appended pieces.
 */
public class SpannableStringUtils {

    public static class Builder {
        private Context context;
        private final SpannableStringBuilder text = new SpannableStringBuilder();

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder append(CharSequence piece) {
            text.append(piece);
            return this;
        }

        public SpannableStringBuilder create() {
            return text;
        }
    }
}
