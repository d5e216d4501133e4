// Stand-in for Kotlin's String.startsWith(prefix, ignoreCase) under the name the app uses; hands on to kotlin-stdlib.
package text;

import kotlin.text.StringsKt;

public final class StringChecks {
    private StringChecks() {
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
