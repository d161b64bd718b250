/*
 * Runs a TimerTask on the current thread. It waits InitialDelay milliseconds when that is
 * positive, then repeats the task every Period milliseconds while Period is positive, or runs it
 * once otherwise.
 */
package com.ws.common.utils;

import java.util.TimerTask;

class myRun implements Runnable {

	Object lock = new Object();
	String name;
	TimerTask task;
	long InitialDelay;
	long Period;
	
	myRun(String name, TimerTask task,long InitialDelay,long Period){
		this.name = name;
		this.task = task;
		this.InitialDelay = InitialDelay;
		this.Period = Period;
	}
	
	myRun(TimerTask task,long InitialDelay,long Period){
		this.name = "";
		this.task = task;
		this.InitialDelay = InitialDelay;
		this.Period = Period;
	}
	
	public void run() {
		boolean validity = true;
		if(InitialDelay > 0){
			try {
				Thread.sleep(InitialDelay);
			} catch (Exception ex) {
			}
		}
		// Interrupted sleeps are ignored, so with a positive Period the loop ends only if the task
		// throws.
		while (validity) {
			task.run();
			if(Period > 0){
				try {
					Thread.sleep(Period);
				} catch (Exception ex) {
				}
			} else {
			  validity = false; 
			}

		}
		lock = null;
	}
}
