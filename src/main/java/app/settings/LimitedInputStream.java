/*
 * Wraps another InputStream and forwards reads, skip, mark, reset and close directly to it. The
 * limit given at construction is used only by available(); reads and skips are passed on without a
 * bound.
 */
package app.settings;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream
{
	private final int limit;
	private final InputStream wrapped;

	public LimitedInputStream(InputStream wrapped, int limit)
	{
		this.wrapped = wrapped;
		this.limit = limit;
	}

	@Override
	public int available()
	{
		// Always returns the constructor's limit, no matter how much has been read; with a limit
		// of 100, it still reports 100 after 40 bytes are consumed.
		return this.limit;
	}

	@Override
	public void close() throws IOException
	{
		this.wrapped.close();
	}

	@Override
	public void mark(int readlimit)
	{
		this.wrapped.mark(readlimit);
	}

	@Override
	public boolean markSupported()
	{
		return this.wrapped.markSupported();
	}

	@Override
	public int read() throws IOException
	{
		return this.wrapped.read();
	}

	@Override
	public int read(byte[] buffer) throws IOException
	{
		return this.wrapped.read(buffer);
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException
	{
		return this.wrapped.read(buffer, offset, length);
	}

	@Override
	public void reset() throws IOException
	{
		this.wrapped.reset();
	}

	@Override
	public long skip(long byteCount) throws IOException
	{
		return this.wrapped.skip(byteCount);
	}
}
