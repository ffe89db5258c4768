/*
 * Lazily created single executor that runs upload tasks on a pool of 1 to 20 threads.
 */
package com.quasator.upload;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理
 * 
 */
final class TaskExecutor 
{
	private static TaskExecutor instance;
	private ThreadPoolExecutor executor = null;
	private BlockingQueue queue = null;  
	
	public static TaskExecutor getInstance()
	{
		if (null == instance)
		{
			instance = new TaskExecutor();
		}
		
		return instance;
	}
	
	private TaskExecutor()
	{	
		queue = new ArrayBlockingQueue(50);
		// Tasks beyond the one core thread wait in the 50-slot queue. Only when it is full are
		// extra threads started, up to 20, and these idle out after 30 seconds. Past that, execute
		// throws RejectedExecutionException.
		executor = new ThreadPoolExecutor(1, 20, 30, TimeUnit.SECONDS, queue);  
	}
	
	public final void execute(Runnable command)
	{
		executor.execute(command);
	}
	
	public final void remove(Runnable command)
	{
		// Succeeds only for a task still waiting in the queue, not one already running.
		executor.remove(command);
	}
}
