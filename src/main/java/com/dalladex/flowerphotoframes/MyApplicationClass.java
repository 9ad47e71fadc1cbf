package com.dalladex.flowerphotoframes;

/**
 * Holds the test-device id passed to the ad requests.
 */
public class MyApplicationClass {

    /**
     * Static, so one value is shared by the whole process.
     */
    public static String hashCode = "";
}
