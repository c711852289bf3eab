/*
 * Stand-in for the Adjust SDK's attribution (the SDK is not served here): which network brought
 * the install.
 */
package com.adjust.sdk;

public class AdjustAttribution {
    public String trackerName;
    public String network;

    @Override
    public String toString() {
        return "trackerName:" + trackerName + " network:" + network;
    }
}
