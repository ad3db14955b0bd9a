package com.ObteRa.obtera.address;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's geocoder in the location tests: every Geocoder the app makes turns a position into
 * the address the test says the device is at (Robolectric's own shadow answers only on the
 * instance a test holds, and LocationHelpers makes its own).
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    static final List<Address> HERE = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>(HERE.subList(0, Math.min(maxResults, HERE.size())));
    }
}
