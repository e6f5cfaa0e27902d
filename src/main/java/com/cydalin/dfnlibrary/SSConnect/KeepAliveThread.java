/*
 * Sends the engine's heartbeat command, with the command's own name as the value, every 10
 * seconds. Each send spends one retry, and replies handled by the engines add retries back. If
 * retries run out while it is still running, it asks the engine to reconnect. setRunning(false)
 * ends it after the current sleep without a reconnect.
 */
package com.cydalin.dfnlibrary.SSConnect;

import android.util.Log;

class KeepAliveThread
        extends Thread {
    final SuperEngineBase engine;
    private boolean running = true;

    KeepAliveThread(SuperEngineBase engine) {
        this.engine = engine;
    }

    public void setRunning(boolean isRunning) {
        this.running = isRunning;
    }

    @Override
    public void run() {
        try {
            while ((this.running) && (this.engine.retryCount > 0)) {
                this.engine.retryCount -= 1;
                Log.i(this.engine.logTag, this.engine.commandType.toString());
                this.engine.sendCommand(this.engine.commandType.getCode(), this.engine.commandType.toString());
                Thread.sleep(10000L);
            }
            if (this.running) {
                Log.i(this.engine.logTag, "can't keep alive");
                this.engine.reconnect();
            }
        } catch (Exception ex) {
            Log.i(this.engine.logTag, this.engine.logTag);
            ex.printStackTrace();
        }
    }
}
