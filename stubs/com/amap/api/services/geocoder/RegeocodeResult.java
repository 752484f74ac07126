// Stand-in for the map search SDK: a reverse-geocoding answer (the stand-in does no reverse geocoding).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
