/*
 * Orders LanguageBean items by their letter field, putting "@" before every other letter and "#"
 * after, with plain string order in between.
 */
package com.telradex.module.widget;

import com.telradex.sdk.entities.LanguageBean;

import java.util.Comparator;

public class LanguageComparator implements Comparator<LanguageBean> {

    @Override
    public int compare(LanguageBean o1, LanguageBean o2) {
        if(o1.letter.equals(o2.letter)){
            return 0;
        }else if(o1.letter.equals("@")||o2.letter.equals("#")){
            return  -1;
        }else if(o1.letter.equals("#")||o2.letter.equals("@")){
            return 1;
        }else{
            return o1.letter.compareTo(o2.letter);
        }


    }
}
