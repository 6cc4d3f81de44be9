/*
 * Picks the API base URL from the server environment and derives the chat room endpoint from it.
 */
package com.telradex.module.config;

public class DemoServers {

    private static final String API_SERVER = "https://app.netease.im/api/";
    private static final String API_SERVER_TEST = "http://223.252.220.238:8080/api/";

    public static final String apiServer() {
        // ServerConfig.testServer() decides which host is used.
        return ServerConfig.testServer() ? API_SERVER_TEST : API_SERVER;
    }

    public static final String chatRoomAPIServer() {
        // Both base URLs end with a slash, so the suffix joins to form a clean path.
        return apiServer() + "chatroom/";
    }
}
