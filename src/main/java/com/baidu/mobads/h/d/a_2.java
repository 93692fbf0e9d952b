/*
 * Countdown timer that turns a millisecond duration into a tick count by dividing by the tick
 * interval. It stores that count twice (d and e), holds a java.util.Timer and an atomic counter
 * starting at -1, and keeps a listener set through a(a_3).
 */
package com.baidu.mobads.h.d;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

public class a_2 implements com.baidu.mobads.h.e.c.a_2 {

	private static String c = "OAdTimer";
	protected int a = 300;
	private Timer f;
	private a_3 b;
	
	private int d;
	private AtomicInteger g;
	private int e;
	
	/**
	 * 按duration毫秒时长进行定时，默认每300毫秒计数一次
	 * 
	 * @param duration 倒计时毫秒数
	 */
	public a_2(int duration) {
		this(duration, 300);
	}
	
	public a_2(int duration, int divisor) {
		this.a = divisor;
		// Integer division gives ticks, not milliseconds: 3000 ms at 300 gives 10, and 1000 ms
		// gives 3 with the remainder dropped; a divisor of 0 throws ArithmeticException.
		duration = duration / this.a;
		com.baidu.mobads.j.a_2.a().e().b(c, "RendererTimer(duration=" + duration + ")");
		this.d = duration;
		this.e = this.d;
		this.f = new Timer();
		this.g = new AtomicInteger(-1);
	}

	public void a(a_3 listener) {
		this.b = listener;
	}
}
