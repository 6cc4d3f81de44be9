/*
 * Serializable holder for a title, a subtitle and a list of MultiMessageBean entries.
 */
package com.telradex.im.session;

import java.io.Serializable;
import java.util.List;

public class MutilBean implements Serializable{
    public List<MultiMessageBean> forwardMessage;
    public String subTitle;
    public String title;
}
