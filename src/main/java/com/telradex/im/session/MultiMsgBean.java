/*
 * Serializable wrapper pairing a MutilBean payload with an integer type.
 */
package com.telradex.im.session;

import java.io.Serializable;

public class MultiMsgBean implements Serializable{
    public MutilBean data;
    public int type;
}
