// Stands in for AMap search's com.amap.api.services.geocoder.RegeocodeAddress (README: stubs/amap): a point's address.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private String formatAddress;

    public String getFormatAddress() {
        return formatAddress;
    }

    public void setFormatAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }
}
