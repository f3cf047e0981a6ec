package app.base.view;

/** Base of the view classes; declares no members. */
public class BaseView {
}
