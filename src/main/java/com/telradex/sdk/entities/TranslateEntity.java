/*
 * Parsed translation reply with the source and target language codes and a list of translated text
 * items.
 */
package com.telradex.sdk.entities;

import java.util.List;

public class TranslateEntity {
    public String from;
    public String to;
    public List<Item> items;

    public class Item{
        public String text;
        public String wordAlignment;
    }
}
