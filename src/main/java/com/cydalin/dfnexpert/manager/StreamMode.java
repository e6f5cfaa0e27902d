package com.cydalin.dfnexpert.manager;

/**
 * Direction of an audio stream: Record sends the microphone to the helped device, Play plays the
 * device's audio.
 */
public enum StreamMode {
    Record, Play
}
