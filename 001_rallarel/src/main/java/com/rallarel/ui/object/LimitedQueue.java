/*
 * Bounds a LinkedBlockingQueue to a fixed capacity for use as an executor's work queue; all queue
 * behavior comes from the library class.
 */
package com.rallarel.ui.object;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A work queue that holds at most a fixed number of tasks. offer does not wait: when the queue is
 * full it returns false, so a ThreadPoolExecutor starts threads above its core size (up to its
 * maximum) only once the queue is full, and rejects tasks when both are full. Submitting never
 * blocks the calling thread.
 *
 * @param <E> the element type
 */
public class LimitedQueue<E> extends LinkedBlockingQueue<E>
{
	private static final long serialVersionUID = -2817693734296547410L;

	/**
	 * @param capacity the largest number of queued elements
	 */
	public LimitedQueue(int capacity)
	{
		// The LinkedBlockingQueue constructor throws IllegalArgumentException for a capacity below
		// one.
		super(capacity);
	}
}
