/*
 * Abstract subclass of BaseView that declares no members of its own.
 */
package app.base.view;

public abstract class ViewBase extends BaseView {

}
