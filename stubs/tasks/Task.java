// Stand-in for Google Play services' Task: the result of an asynchronous call.
package tasks;

public abstract class Task {
}
