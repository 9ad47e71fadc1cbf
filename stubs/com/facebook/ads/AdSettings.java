// Plain stand-in for the Facebook Audience Network SDK: no ad ever loads.
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceId) {
    }
}
