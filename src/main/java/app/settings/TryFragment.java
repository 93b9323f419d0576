/*
 * TryFragment subclasses TryBase and adds no members of its own.
 */
package app.settings;

public class TryFragment extends TryBase {
}
