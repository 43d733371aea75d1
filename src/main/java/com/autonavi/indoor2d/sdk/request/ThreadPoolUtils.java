/*
 * Shares one process-wide two-thread pool, created on first use under the class lock and
 * double-checked through the volatile field.
 */
package com.autonavi.indoor2d.sdk.request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*   
 *  线程池 
 */

public class ThreadPoolUtils {
   private static volatile ExecutorService mIndoorThreadPool = null;
   
  /** Get Thread pool */
    public static ExecutorService getThreadPool(){
	   if (mIndoorThreadPool == null) {
		   synchronized(ThreadPoolUtils.class) {
			   if (mIndoorThreadPool == null) {
				   mIndoorThreadPool = Executors.newFixedThreadPool(2);
			   }
		   }
	   }
	   return mIndoorThreadPool;
    }
    public static void execute(Runnable runnable) {
    	getThreadPool().execute(runnable);
    }

	/** shutdown thread pool */
	public static synchronized void showdown() {
		if (mIndoorThreadPool != null) {
			// shutdownNow drops queued tasks and interrupts running ones; clearing the field lets
			// the next getThreadPool call build a fresh pool.
			mIndoorThreadPool.shutdownNow();
			mIndoorThreadPool = null;
		}
	}
	
	
}
