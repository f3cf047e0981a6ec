/*
 * Returns the text after the last occurrence of a delimiter character, or a fallback when the
 * delimiter is absent, and reports null text or a null chosen fallback through NullChecks.
 */
package app.text;

import app.runtime.checks.NullChecks;

public class StringExtensions extends BaseStrings {
    // Returns the part after the last delimiter; bit 2 of defaultMask makes the text itself the fallback
    public static String substringAfterLast(String text, char delimiter, String missingDelimiterValue, int defaultMask) {
        String result = (defaultMask & 2) != 0 ? text : missingDelimiterValue;
        if (text == null) {
            NullChecks.reportNullParameter("$this$substringAfterLast");
            throw null;
        } else if (result != null) {
            // For "a/b/c" and '/', lastIndexOf gives 3 and substring(4, 5) yields "c"; empty text
            // searches from -1 and falls back.
            int lastIndexOf = text.lastIndexOf(delimiter, text.length() - 1);
            if (lastIndexOf == -1) {
                return result;
            }
            String substring = text.substring(lastIndexOf + 1, text.length());
            NullChecks.checkNotNull(substring, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
            return substring;
        } else {
            NullChecks.reportNullParameter("missingDelimiterValue");
            throw null;
        }
    }
}
