/*
 * Lazily creates one process-wide thread pool on the first synchronized getExecutor call; it runs
 * submitted tasks, and finalize shuts it down.
 */
package com.rallarel.ui.object;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SecondaryObjectExecutor
{
	private static SecondaryObjectExecutor soe = null;

	private ThreadPoolExecutor executor;

	private static final int POOL_SIZE = 100;
	private static final int QUEUE_SIZE = 5000;

	private SecondaryObjectExecutor()
	{
		// Empty Constructor
	}

	public void submit(Runnable r)
	{
		executor.submit(r);
	}

	public static synchronized SecondaryObjectExecutor getExecutor()
	{
		if (soe == null)
		{
			soe = new SecondaryObjectExecutor();
			// 20 core threads, at most 100, zero keep-alive for threads above the core, and a
			// LimitedQueue sized 5000.
			soe.executor = new ThreadPoolExecutor(POOL_SIZE / 5, POOL_SIZE, 0, TimeUnit.MILLISECONDS, new LimitedQueue(QUEUE_SIZE));
		}

		return soe;
	}

	@Override
	protected void finalize() throws Throwable
	{
		executor.shutdown();

		super.finalize();
	}
}
