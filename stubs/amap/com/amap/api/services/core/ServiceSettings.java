// Stands in for AMap search's com.amap.api.services.core.ServiceSettings (README: stubs/amap): keeps the API key the
// server config hands over (the searches here ask the device's geocoder, which needs none).
package com.amap.api.services.core;

public class ServiceSettings {
    private static final ServiceSettings INSTANCE = new ServiceSettings();
    private String apiKey;

    public static ServiceSettings getInstance() {
        return INSTANCE;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
