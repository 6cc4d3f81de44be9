/*
 * Contract for a listed contact: a unique id, a display name and a type code.
 */
package com.telradex.im.nim.contact.core.model;

/**
 * IContact接口。
 */
public interface IContact {

    /**
     * These values equal ItemTypes FRIEND, TEAM, TEAM_MEMBER and MSG, which are 1 to 4.
     */
    public interface Type {

        int Friend = 1;
        int Team = 2;
        int TeamMember = 3;
        int Msg = 4;
    }

    /**
     * 获取账号，区分联系人的唯一性
     *
     * @return 返回账号
     */
    String getContactId();

    /**
     * 获取显示的名称
     *
     * @return 显示的名称
     */
    String getDisplayName();

    /**
     * 获取联系人类型
     */
    int getContactType();
}
