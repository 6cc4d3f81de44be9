/*
 * Fixes the server environment used by this build to REL.
 */
package com.telradex.module.config;

final class ServerEnvs {

    final static ServerConfig.ServerEnv SERVER = ServerConfig.ServerEnv.REL;

}
