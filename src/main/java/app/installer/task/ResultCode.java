/*
 * Outcome reported for each extracted item through onItemDone.
 */
package app.installer.task;

public enum ResultCode
{
    SUCCESSFUL,
    ERROR,
    CANCELED,

    NONE
}
