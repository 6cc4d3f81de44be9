/*
 * Holds app-wide mutable static flags and dialog size values, shared by every caller without
 * synchronization.
 */
package com.telradex.module.config;

public class PublicData
{
    public static boolean isShowRedBot = false;
    public static boolean isShowRedBotMiquan = false;
    public static float dialogWidth = 0.8f;
    public static float dialogHeight = 0.2f;
}
