/*
 * Stateless static helpers that join strings and objects through their toString forms. Some append
 * a RecyclerView's adapter, layout manager and context, or an XML parser's position, to a builder
 * the caller passes in, and return that builder's whole contents. One logs a fragment under a
 * caller-given tag.
 */
package app.text.util;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.xmlpull.v1.XmlPullParser;

public class TextHelper {

    /**
     * Computes (mHeight - min) * range + x with no clamping; for example (10, 4, 2, 1) gives 6 * 2
     * + 1 = 13.
     */
    public static float scaleValue(float mHeight, float min, float range, float x) {
        return ((mHeight - min) * range + x);
    }

    public static String appendRecyclerText(RecyclerView recyclerView, StringBuilder output) {
        // Appends to the caller's builder, so the returned string also holds any text the builder
        // already had; a null recyclerView throws here.
        output.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter()
                + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return output.toString();
    }

    public static String concatWithFragment(String s, Fragment fragment, String s1) {
        // Uses string concatenation, so a null fragment or argument appears as the text "null".
        return (s + fragment + s1);
    }

    public static String concat(String s, String s1) {
        return (s + s1);
    }

    public static String concat3(String s, String s1, String s2) {
        return (s + s1 + s2);
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder sB, String s) {
        // Mutates the passed builder: the parser's position description goes first, then s.
        sB.append(parser.getPositionDescription());
        sB.append(s);
        return sB.toString();
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder newBuilderOf(String s, String s1, String s2) {
        return new StringBuilder().append(s).append(s1).append(s2);
    }

    public static void logFragment(StringBuilder builder, Fragment fragment, String s) {
        // The builder keeps the appended fragment text after logging, and its full contents become
        // the debug message under tag s.
        builder.append(fragment);
        Log.d(s, builder.toString());
    }
}
