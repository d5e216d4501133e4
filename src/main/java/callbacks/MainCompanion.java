package callbacks;

/** MainActivity's companion object; it holds nothing. */
public final class MainCompanion {
}
