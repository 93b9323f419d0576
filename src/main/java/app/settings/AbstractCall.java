/*
 * Wraps one Client request as a Runnable: run passes url, body, headers and interceptor to
 * client.execute with itself as the callback, and that callback forwards each result to the stored
 * callback.
 */
package app.settings;

import java.util.Map;

public abstract class AbstractCall implements Runnable, Cancellable, Callback
{
	public final Client client;
	public final String url;
	public final String body;
	public final Map<String, String> headers;
	public final Client.HttpInterceptor interceptor;
	public final Callback callback;
	
	public Cancellable call;
	private boolean cancelled;

	public AbstractCall(Client client, String url, String body, Map<String, String> headers, Client.HttpInterceptor interceptor, Callback callback) {
		this.client = client;
		this.url = url;
		this.body = body;
		this.headers = headers;
		this.interceptor = interceptor;
		this.callback = callback;
	}
	
	/**
	 * Synchronized with run, so either run sees the flag first and returns, or cancel sees the
	 * handle that run stored and cancels it.
	 */
	@Override
	public synchronized void cancel() {
		cancelled = true;
		if (call != null) {
			call.cancel();
		}
	}
	
	@Override
	public synchronized void run() {
		if (cancelled) {
			return;
		}
		call = client.execute(url, body, headers, interceptor, this);
	}
	
	@Override
	public void onSuccess(Response2 response) {
		this.callback.onSuccess(response);
	}
	
	@Override
	public void onFailure(Exception e) {
		this.callback.onFailure(e);
	}
}
