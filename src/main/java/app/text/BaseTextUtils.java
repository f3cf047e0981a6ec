package app.text;

/** Base of the text helpers; declares no members. */
public class BaseTextUtils {
}
