/*
 * Defines the server environments and reports whether the build targets the test one.
 */
package com.telradex.module.config;

public final class ServerConfig {

    public static enum ServerEnv {
        TEST("t"), // 测试环境
        PRE_REL("p"), // 预发布环境
        REL("r"); // 正式环境

        ServerEnv(String tag) {
            this.tag = tag;
        }

        /**
         * Each environment stores a one-letter tag.
         */
        String tag;
    }

    /**
     * Because ServerEnvs.SERVER is REL, this returns false.
     */
    public static boolean testServer() { return ServerEnvs.SERVER == ServerEnv.TEST; }

}
