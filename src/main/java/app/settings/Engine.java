/*
 * Declares an engine that keeps Sink objects and package-name registrations, issues requests whose
 * outcome reaches a Listener as data, completion or error, and sends Response2 data per package;
 * only the contract is defined here.
 */
package app.settings;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

public interface Engine
{
	interface Listener
	{
		void onData(Response2 data);
		void onComplete(Response2 data);
		void onError(Response2 data, Exception e);
	}
	interface Sink
	{
		boolean accepts(@NonNull Response2 data);
		void writeWithId(@NonNull Response2 data, @NonNull String packageName, int id);
		void write(@NonNull Response2 data, @NonNull String packageName);
		void schedule(@NonNull String packageName, Listener listener, long delayMillis);
		void setActive(boolean active);
		void onMessage(@NonNull String packageName);
		void onEvent(@NonNull String packageName);
	}
	
	void attach(Sink sink);

    void addSink(Sink anAdapter);

    void unregister (String packageName);

    void register(@NonNull String packageName);

    void remove(String packageName);

	void request(String url, int sourceId, long timeoutMillis, int code, HttpMethod method, Listener callback);
	
	void fetch(String packageName);
	
	void shutdown();
	void setEnabled(boolean isEnabled);
	/**
	 * The type argument is annotated to the range 1 to 2, which lint checks at call sites.
	 */
	void send(@NonNull Response2 data, @NonNull String packageName, @IntRange(from = 1, to = 2) int type);

	boolean await(long seconds);
}
