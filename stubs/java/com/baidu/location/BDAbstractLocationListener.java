/*
 * Stand-in for Baidu's location SDK (a device service, not served by Maven Central): receives fixes.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
