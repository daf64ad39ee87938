/*
 * Stand-in for Baidu's location SDK (a device service, not served by Maven Central): the options of
 * a LocationClient. Android's last known location carries no address, so the flag is only kept.
 */
package com.baidu.location;

public class LocationClientOption {
    boolean isNeedAddress;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
