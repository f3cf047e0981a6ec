/*
 * Runnable that only checks the owner's extraction listener is set, throwing NullPointerException
 * when it is null.
 */
package app.installer.task.dispatch;

import java.util.Objects;

public final class DispatchCheck implements Runnable
{
    public final Dispatcher owner;

    public DispatchCheck(Dispatcher owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        Objects.requireNonNull(owner.extraction.listener);
    }
}
