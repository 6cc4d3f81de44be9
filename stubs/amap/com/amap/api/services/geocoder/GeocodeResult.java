// Stands in for AMap search's com.amap.api.services.geocoder.GeocodeResult (README: stubs/amap): named by the listener
// only (nothing here searches a point by name through GeocodeSearch).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
