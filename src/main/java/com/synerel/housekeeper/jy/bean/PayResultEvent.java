package com.synerel.housekeeper.jy.bean;

/**
 * Posted when a WeChat payment comes back; ChargeActivity subscribes to it.
 */
public class PayResultEvent {
}
