/*
 * Connects its engine on a background thread, skipping the attempt if a socket already exists.
 */
package com.cydalin.dfnlibrary.SSConnect;

class EngineStarter
        implements Runnable {
    final SuperEngineBase engine;

    EngineStarter(SuperEngineBase engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        if (this.engine.socket == null) {
            this.engine.connect();
        }
    }
}
