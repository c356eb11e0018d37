/*
 * Keeps the screen awake through a backlight object chosen for the platform it runs on. create
 * probes for known platform classes by reflection and records the result in the shared static
 * backlightType. It then instantiates the matching subclass by name, falling back to this base
 * class. start sets level to 1000, sends it to the target ScreenManager at once, and schedules two
 * timers whose tasks resend the current level every 500 ms. stop cancels the timers and sends 0.
 * Each setWakeState call here and in the timer tasks holds the target's monitor.
 */
package unnamed;

import java.util.Timer;

public class Backlight {

	// rim BackLight API = 2
	// nokia DirectUtils  = 1
	
	public static int backlightType = 0;
	
	public static Backlight create(ScreenManager canvas) {
		if (backlightType == 0) {
			try {
				Class.forName("net.rim.device.api.system.Backlight");
				backlightType = 2;
			}
			catch (Throwable e) {
				backlightType = 0;
			}
		}
		if (backlightType == 0) {
			try {
				Class.forName("com.nokia.mid.ui.DirectUtils");
				backlightType = 1;
			}
			catch (Throwable e) {
				backlightType = 0;
			}
		}
		if (backlightType == 0) {
			try {
				Class.forName("android.app.Activity");
				backlightType = 3;
			}
			catch (Throwable e) {
				backlightType = 0;
			}
		}
		switch (backlightType) {
		case 2: try { Backlight back = (Backlight)Class.forName("fendelor.util.RimBackLight").newInstance(); back.setTarget(canvas); return back; } catch (Throwable e) { backlightType = 0; } break;
		case 4: try { Backlight back = (Backlight)Class.forName("fendelor.util.IPhoneBackLight").newInstance(); back.setTarget(canvas); return back; } catch (Throwable e) { backlightType = 0; } break;
		case 1: try { Backlight back = (Backlight)Class.forName("fendelor.util.NokiaBackLight").newInstance(); back.setTarget(canvas); return back; } catch (Throwable e) { backlightType = 0; } break;
		case 3: try { Backlight back = (Backlight)Class.forName("unnamed.alq").newInstance(); back.setTarget(canvas); return back; } catch (Throwable e) { backlightType = 0; } break;
		}
		// Reached when no platform class is found or its subclass cannot be loaded; the base class
		// only drives the wake timers.
		Backlight back = new Backlight(canvas);
		return back;
	}

	Timer timer1 = null;
	Timer timer2 = null;
	int level = 0;
	long startTime = 0;
	protected ScreenManager target;

	protected Backlight() {
		super();
	}

	protected Backlight(ScreenManager target) {
		super();
		this.target = target;
	}

	protected void setTarget(ScreenManager target) {
		this.target = target;
	}

	public void applyLevel(int level) {
		
	}

	public void setLevel(int level) {
	}

	public int getLevel() {
		return -1;
	}

	/**
	 * The level is passed straight to setColor as the colour value.
	 */
	public void writeLevel(CanvasPainter g, int level) {
		g.setColor(level);
	}
	
	public void start() {
		this.level = 1000;
		if (target != null) {
			if (timer1 == null) {
				timer1 = new Timer();
				BacklightTaskOne task1 = new BacklightTaskOne(this);
				// Both tasks repeat every 500 ms; task one first fires at 250 ms and task two at
				// 750 ms.
				timer1.schedule(task1, 250, 500);
			}
			if (timer2 == null) {
				timer2 = new Timer();
				BacklightTaskTwo task2 = new BacklightTaskTwo(this);
				timer2.schedule(task2, 750, 500);
			}
			// Locks the same monitor as the timer tasks, so this immediate send never overlaps a
			// timer resend.
			synchronized (target) {
				target.setWakeState(this.level);
			}
		}		
	}
	
	public void stop() {
		boolean stopped = false;
		if (timer1 != null) {
			timer1.cancel();
			timer1 = null;
			stopped = true;
		}
		if (timer2 != null) {
			timer2.cancel();
			timer2 = null;
			stopped = true;
		}
		// Sends 0 only if a timer was actually running, so stop without a prior start sends
		// nothing.
		if (stopped && target != null) {
			this.level = 0;
			synchronized (target) {
				target.setWakeState(this.level);
			}
		}
	}

}
