/*
 * Holds no members; it is final and cannot be subclassed.
 */
package fr.pcsoft.wdjava.notification;

public final class NotificationUtils
{
}
