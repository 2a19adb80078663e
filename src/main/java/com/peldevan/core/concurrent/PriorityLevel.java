package com.peldevan.core.concurrent;

/**
 * Task priority; a higher level runs first.
 */
public enum PriorityLevel {

	Low(1), Normal(2), High(3);

	private final int level;

	PriorityLevel(int level) {
		this.level = level;
	}

	public int level() {
		return level;
	}
}
