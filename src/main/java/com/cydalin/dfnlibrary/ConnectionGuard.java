package com.cydalin.dfnlibrary;

/**
 * A command connection's guard flag, created with its initial state.
 */
public class ConnectionGuard {
    private final boolean engaged;

    public ConnectionGuard(boolean engaged) {
        this.engaged = engaged;
    }
}
