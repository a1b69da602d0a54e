/*
 * Runs tasks on one daemon thread, started by the constructor, and keeps only the newest task for
 * each source object. While pushEvent calls keep arriving, the worker just records the latest task
 * per source. When a poll of the queue with the given delay returns null, it runs every recorded
 * task and forgets them. A null task for a source runs that source's pending task at once and
 * drops it. terminate sets a flag that the loop checks once per pass.
 */
package gui.basics;

import quarovan.data.tuples.Pair;
import quarovan.util.concur.SimpleBlockingQueue;

import java.util.HashMap;
import java.util.Map;

public class LatestEventWorker
{
	volatile boolean terminated;
	
	final SimpleBlockingQueue<Pair<Object, Runnable>> events = new SimpleBlockingQueue<Pair<Object, Runnable>>();
	
	public void terminate()
	{
		this.terminated = true;
	}
	
	public void pushEvent(Object source, Runnable task)
	{
		this.events.put(new Pair<Object, Runnable>(source, task));
	}
	
	public LatestEventWorker(final long delay)
	{
		Runnable worker = new Runnable()
		{
			@Override
			public void run()
			{
				Map<Object, Runnable> sourceToLast = new HashMap<Object, Runnable>();
				
				while (!LatestEventWorker.this.terminated)
				{
					Pair<Object, Runnable> pair;
					try
					{
						// An IllegalMonitorStateException from poll ends the thread, and pending
						// tasks are discarded without running.
						pair = LatestEventWorker.this.events.poll(delay);
					}
					catch (IllegalMonitorStateException exc)
					{
						sourceToLast.clear();
						return;
					}
					
					if (pair == null)
					{
						for (Map.Entry<Object, Runnable> entry : sourceToLast.entrySet())
							this.exec(entry.getValue());
							
						sourceToLast.clear();
						continue;
					}
					
					Object source = pair.first();
					Runnable task = pair.second();
					Runnable last = sourceToLast.get(source);
					
					// A null task works as an immediate flush for that one source; other sources
					// keep waiting.
					if (task == null && last != null)
						this.exec(last);
					
					if (task == null)
					{
						sourceToLast.remove(source);
						continue;
					}
					
					sourceToLast.put(source, task);
				}
			}
			
			// Any Throwable from a task is printed, so one failing task does not end the worker
			// loop.
			private void exec(Runnable task)
			{
				try
				{
					task.run();
				}
				catch (Throwable t)
				{
					t.printStackTrace();
				}
			}
		};
		
		Thread t = new Thread(worker);
		// As a daemon, the thread does not keep the JVM running.
		t.setDaemon(true);
		t.start();
	}
}
