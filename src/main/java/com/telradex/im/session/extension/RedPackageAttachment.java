/*
 * Holds a red-package message of type RedPackage as public fields. parseData fills the fields from
 * the attachment JSON, and packData writes them back under the same keys. The red-package view
 * holder reads these fields directly when the bubble is tapped.
 */
package com.telradex.im.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 红包消息.
 *
 */
public class RedPackageAttachment extends CustomAttachment {


    public float amount;//红包总金额
    public int fid;//发送好友id
    public int  id;//红包id
    public String mark;
    public int num;
    public int ope;//是否打开页面后再拆红包1是0否
    public String red;
    public int type;
    public int uid;

    RedPackageAttachment() {
        super(CustomAttachmentType.RedPackage);
    }

    @Override
    protected void parseData(JSONObject data) {
        amount=data.getFloat("amount");
        // Each numeric key must be present, because the boxed values from getInteger and getFloat
        // are unboxed into primitive fields.
        fid=data.getInteger("fid");
        id=data.getInteger("id");
        mark=data.getString("mark");
        num=data.getInteger("num");
        ope=data.getInteger("ope");
        type=data.getInteger("type");
        uid=data.getInteger("uid");
    }


    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("amount", amount);
        data.put("fid", fid);
        data.put("id",id);
        data.put("mark",mark);
        data.put("num", num);
        data.put("ope",ope);
        data.put("type", type);
        data.put("uid",uid);
       return data;
    }

}
