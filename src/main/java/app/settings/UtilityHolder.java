/*
 * A final class that declares no members and cannot be subclassed.
 */
package app.settings;

public final class UtilityHolder {
}
