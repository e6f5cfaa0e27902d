// Plain stand-in for the IM SDK's log levels; the app passes the ordinal of OFF.
package com.tencent;

public enum TIMLogLevel {
    OFF, ERROR, WARN, INFO, DEBUG
}
