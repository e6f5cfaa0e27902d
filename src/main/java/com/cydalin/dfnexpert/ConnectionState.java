/*
 * Three connection phases: idle, connecting, and an active remote session.
 */
package com.cydalin.dfnexpert;

public enum ConnectionState {
    None,
    Connecting,
    Remoting
}
