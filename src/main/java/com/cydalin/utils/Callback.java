/*
 * Declares a one-method listener whose notifyDone takes no arguments and returns nothing.
 */
package com.cydalin.utils;

public interface Callback{
    void notifyDone();

}
