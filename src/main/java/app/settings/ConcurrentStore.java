package app.settings;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds no fields, so instances carry no state.
 */
public class ConcurrentStore
{
	public ConcurrentStore() {
		// the map is created but not kept
		new ConcurrentHashMap<>();
	}
}
