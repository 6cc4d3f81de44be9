/*
 * Holds one wallet record: Gson fills the annotated fields from snake_case JSON keys, and
 * extending LitePal's DataSupport lets the same object be stored as a database row.
 */
package com.telradex.view.activity.contacts.officialAccount.wallet;

import com.google.gson.annotations.SerializedName;

import org.litepal.crud.DataSupport;

public class PersonalWalletDB extends DataSupport {
    /**
     * Has no SerializedName, so Gson matches it by the key currentAccount itself.
     */
    public String currentAccount;

    @SerializedName("type")
    public int type;

    @SerializedName("send_time")
    public long sendTime; // 发起退款申请时间

    @SerializedName("finish_time")
    public long finishTime; // 退款完成时间

    @SerializedName("money")
    public float money;

    @SerializedName("uid")
    public int uid; // 操作人员ID

    @SerializedName("pay_way")
    public String payWay; // 充值方式

    @SerializedName("refund_way")
    public String refundWay; // 退款方式

    @SerializedName("refund_reason")
    public String refundReason; // 退款理由

    @Override
    public String toString() {
        // Lists all nine fields and wraps the four string ones in single quotes; a null string
        // prints as null.
        return "PersonalWalletDB{" +
                "currentAccount='" + currentAccount + '\'' +
                ", type=" + type +
                ", sendTime=" + sendTime +
                ", finishTime=" + finishTime +
                ", money=" + money +
                ", uid=" + uid +
                ", payWay='" + payWay + '\'' +
                ", refundWay='" + refundWay + '\'' +
                ", refundReason='" + refundReason + '\'' +
                '}';
    }

}
