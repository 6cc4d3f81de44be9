/*
 * Defines three distinct integer request codes, each a separate power of two.
 */
package com.telradex.im.nim.team.model;

public interface TeamRequestCode {
    int REQUEST_CODE = 4;
    int REQUEST_TEAM_MEMBER = 8;
    int REQUEST_TEAM_AIT_MEMBER = 16;
}
