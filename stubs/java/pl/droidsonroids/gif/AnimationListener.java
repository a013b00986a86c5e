// Stand-in for gif-drawable's pl.droidsonroids.gif.AnimationListener (old API, no arguments).
package pl.droidsonroids.gif;

public interface AnimationListener {
    void onAnimationCompleted();
}
