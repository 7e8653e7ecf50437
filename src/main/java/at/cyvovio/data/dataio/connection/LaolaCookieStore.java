package at.cyvovio.data.dataio.connection;

import android.content.Context;

import org.apache.http.impl.client.BasicCookieStore;

/**
 * The process-wide cookie store of {@link LaolaHttpHelper}: it keeps the cookies a server sets
 * (e.g. the L1Club session) and hands them to the next request.
 */
public class LaolaCookieStore extends BasicCookieStore
{
	public LaolaCookieStore(Context ctx)
	{
		super();
	}
}
