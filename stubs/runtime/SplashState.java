// Stand-in for Kotlin's boolean reference (kotlin.jvm.internal.Ref.BooleanRef) that a lambda captures.
package runtime;

public final class SplashState {
    public boolean keepSplash;
}
