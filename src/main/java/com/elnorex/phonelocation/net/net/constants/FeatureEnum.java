/*
 * Features a user can hold; AppUtils.isPaid looks for LOCATION.
 */
package com.elnorex.phonelocation.net.net.constants;

/**
 * 功能
 */
public enum FeatureEnum {
    LOCATION
}
