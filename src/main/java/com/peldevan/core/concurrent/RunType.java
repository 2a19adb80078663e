package com.peldevan.core.concurrent;

/**
 * Describes the type of thread where a runnable is going to be submitted
 *
 */
public enum RunType {
	
	/**UIT Runnable queue*/
	UIT,
	/**UIT blocking runnable queue*/
	UIT_SYNC, 
	/**IT Runnable queue*/
	IT, 
	/**IT blocking runnable queue*/
	IT_SYNC,
	/**Thread Pool async queue*/
	TP, 
	/**Thread Pool sync queue*/
	TP_SYNC,
	
	/** Same - The runnable is read only and can be executed in any queue (UIT, IT or TP)*/
	SAME
}
