/*
 * Starts every scheduled TimerTask on its own new thread wrapped in myRun, instead of a shared
 * timer thread. The scheduleAtFixedRate variants repeat the task by Period. The schedule variants
 * run it once and, for a positive TimeOutPeriod, start a watchdog thread that stops the worker
 * after that time.
 */
package com.ws.common.utils;

import java.util.TimerTask;

public class myTimer {

	public myTimer(){
		
	}
	
	public void scheduleAtFixedRate(String name, TimerTask task, long InitialDelay, long Period)
	{
		Thread t1 = new Thread(new myRun(name, task,InitialDelay,Period));
		// Non-daemon, so these threads keep the JVM running until they end.
		t1.setDaemon(false);
		t1.start();
	}
	
	public void scheduleAtFixedRate(TimerTask task, long InitialDelay, long Period)
	{
		Thread t1 = new Thread(new myRun(task,InitialDelay,Period));
		t1.setDaemon(false);
		t1.start();
	}
	
	public void schedule(final String name, TimerTask task, final long InitialDelay, final long TimeOutPeriod)
	{
		
		final Thread t1 = new Thread(new myRun(name, task,InitialDelay,0));
		t1.setDaemon(false);
		t1.start();
		
		// The watchdog counts from thread start, including the initial delay. With InitialDelay
		// 5000 and TimeOutPeriod 3000, the worker is stopped during its delay and the task never
		// runs.
		if(TimeOutPeriod > 0)
		{
			Thread t = new Thread(new Runnable(){
				public void run(){
					try {
						Thread.sleep(TimeOutPeriod);
					} catch (Exception ex) {

					}
					WSLogger.debug(CommonUtils.getClassAndMethodName(), "Thread TimeOut ("+ TimeOutPeriod + ") : " + name);
					// Stopping a thread that has already finished does nothing.
					t1.stop();
				}
				
			});
			t.start();
		}
	}
	
	public void schedule(TimerTask task, final long InitialDelay, final long TimeOutPeriod)
	{
		
		final Thread t1 = new Thread(new myRun(task,InitialDelay,0));
		t1.setDaemon(false);
		t1.start();
		
		if(TimeOutPeriod > 0)
		{
			Thread t = new Thread(new Runnable(){
				public void run(){
					try {
						Thread.sleep(TimeOutPeriod);
					} catch (Exception ex) {
					}
					WSLogger.debug(CommonUtils.getClassAndMethodName(), "Thread TimeOut ("+ TimeOutPeriod + ")");
					t1.stop();
				}
				
			});
			t.start();
		}
	}
}
