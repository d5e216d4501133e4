// Stand-in for the executor type of Google Play services' tasks; it is java.util.concurrent.Executor.
package concurrent;

public interface Executor extends java.util.concurrent.Executor {
}
