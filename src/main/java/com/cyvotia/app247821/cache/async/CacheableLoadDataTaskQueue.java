package com.cyvotia.app247821.cache.async;

import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.event.ICallback;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;

/**
 * Runs load tasks one at a time on a daemon thread, each as an AsyncTask.
 */
public final class CacheableLoadDataTaskQueue<T extends IAsyncCacheable<K>,C extends ICallback<T>, K extends Comparable<K>> {
	
	private ConcurrentLinkedQueue<CacheableLoadDataTask<T, C, K>> queue;
	private volatile boolean running = false;
	private boolean dead = false;
	private volatile CacheableLoadDataTaskQueue<T,C,K>.Runner runner;
	private AsyncCacheableLoadTask<T, K, C> asynTask;
	
	public CacheableLoadDataTaskQueue(){
		queue = new ConcurrentLinkedQueue<CacheableLoadDataTask<T,C,K>>();
	}
	
	public final boolean enqueue(CacheableLoadDataTask<T, C, K> item){
	    // Locking the runner requires start to have been called; notifyAll wakes a waiting runner.
	    synchronized(this.runner){
	    	boolean result = queue.add(item);
	    	this.runner.notifyAll();
	    	
	    	return result;
	    }
	}
	
	public final void start(){
		// Stops any earlier runner so that only one drains the queue.
		stop();
		runner = new Runner();
		runner.setDaemon(true);
		// Set before the thread starts, so a stop that comes before it runs is not lost.
		running = true;
		runner.start();
	}
	
	public boolean isDead(){
		return dead;
	}
	
	/**
	 * Clears pending tasks, cancels the current one, and wakes the runner so it can exit.
	 */
	public final void stop(){
		
		if(running){
			synchronized(this.runner){
				running = false;
				cancelAll();
				runner.notifyAll();				
			}
		}
	}
	
	/**
	 * Cancels only the task now running; queued tasks stay.
	 */
	public final void cancelLast(){
		if(asynTask != null)
			asynTask.cancel(true);
	}
	
	public final void cancelAll(){
		queue.clear();
		cancelLast();
	}
	
	private final class Runner extends Thread{
		
		public Runner(){
			super("CacheableLoadDataTaskQueue");
		}

		@Override
	    public void run() {

	        dead = false;
	        
	        
			// A runner that a later start replaced stops, even though running is set again.
			while(running && runner == this){

				while(!queue.isEmpty()){
		            CacheableLoadDataTask<T, C, K> task = queue.poll();
	
		            asynTask = new AsyncCacheableLoadTask<T, K, C>();
		            asynTask.execute(task);
		            
		            // wait for the task to finish before starting the next one
		            try {
		                // Blocking here keeps loads serial; an interrupt or cancel moves on to the
		                // next task.
		                asynTask.get();
		            }catch(InterruptedException e){
		            } catch(CancellationException e){
		            } catch (ExecutionException e) {
		                ErrorHandler.handleException(e);
		            } catch(Exception e){
		            	ErrorHandler.handleException(e);
		            } 
				}
	            
	            if(running){
		            synchronized(this){
		            	// Checked again under the lock, because stop, start or enqueue may have run
		            	// since the outer checks.
		            	if(running && runner == this && queue.isEmpty()){
				            try {
			                    this.wait();
			                    
					        } catch (InterruptedException e) {
					        }
		            	}
		            }
	            }
			}
			
			// Read by AsyncTTLCache to restart the queue; a replaced runner leaves it to the new one.
			if(runner == this)
				dead = true;
	    }
		
	}

}
