package app.text;

/** Base of the string extensions; declares no members. */
public class BaseStrings {
}
