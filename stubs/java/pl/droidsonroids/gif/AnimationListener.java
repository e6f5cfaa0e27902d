// Plain stand-in for the GIF library's loop listener (the real library needs its native code):
// told when the animation has played one loop.
package pl.droidsonroids.gif;

public interface AnimationListener {
    void onAnimationCompleted(int loopNumber);
}
