package com.telradex.sdk.entities;

import com.telradex.module.model.Version;

/** The latest app version the server offers. */
public class VersionResponse {
    public String msgId;
    public Version version;
}
