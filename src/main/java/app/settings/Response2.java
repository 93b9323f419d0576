/*
 * Holds a status code, body and header map in final fields and compares them by value.
 */
package app.settings;

import androidx.annotation.NonNull;

import java.util.Map;

public class Response2
{
	public final int statusCode;
	public final String body;
	public final Map<String, String> headers;
	
	public Response2 (int statusCode, @NonNull String body, @NonNull Map<String, String> headers) {
		this.body = body;
		this.statusCode = statusCode;
		this.headers = headers;
	}
	
	@Override
	public boolean equals(Object o) {
		
		if (this == o) { return true; }
		// The exact class check keeps subclasses unequal; body and headers are dereferenced, so a
		// null passed despite @NonNull throws here and in hashCode.
		if (o == null || Response2.class != o.getClass()) { return false; }
		
		Response2 that = (Response2) o;
		
		return this.statusCode == that.statusCode && this.body.equals(that.body) && this.headers.equals(that.headers);
	}
	
	@Override
	public int hashCode() {
		
		int hashCode = 0;
		
		// Starting from 0, the first step yields just the status code; body and headers are then
		// folded in with 31.
		hashCode = 31 * hashCode + this.statusCode;
		hashCode = 31 * hashCode + this.body.hashCode();
		hashCode = 31 * hashCode + this.headers.hashCode();
		
		return hashCode;
	}
	
	public int getStatusCode() { return statusCode; }
	@NonNull public String getBody() { return body; }
	@NonNull public Map<String, String> getHeaders() { return headers; }
	
	
}
