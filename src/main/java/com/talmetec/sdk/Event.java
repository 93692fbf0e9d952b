/*
 * Represents a named tracked event with its parameters, an id built at creation, and an elapsed
 * time measured from construction.
 */
package com.talmetec.sdk;

import java.util.concurrent.atomic.AtomicLong;

public class Event {
	private static final AtomicLong sequence = new AtomicLong();
	public Params params;
	public String name = null;
	public String id = null;
	private long accumulatedTime = 0;
	private long startTime = System.currentTimeMillis();

	public Event(String name, Params params) {
		this.name = name;
		this.params = params;
		// Creation millis followed by a process-wide counter with no separator, e.g. time 1000 and
		// counter 7 give "10007"; the counter differs for events made in the same millisecond.
		this.id = System.currentTimeMillis() + "" + sequence.incrementAndGet();
	}

	
	/**
	 * Time since construction plus added durations, returned as 0 if the sum is negative, e.g.
	 * after the clock moves back.
	 */
	public long getDuration() {
        long duration = System.currentTimeMillis() - startTime + this.accumulatedTime;
        return duration >= 0 ? duration : 0;
    }

    public void addDuration(long duration){
        accumulatedTime+= duration;
    }
}
