// Plain stand-in for the old video player API (a native renderer that can't run here): the
// failure of a player's set-up.
package org.videolan.libvlc;

public class LibVlcException extends Exception {
}
