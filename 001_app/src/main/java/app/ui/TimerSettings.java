/*
 * Holds the timing values for a seat: bank, action, wait, pause and extra time as longs, plus a
 * turn count, elapsed time and a limit index, each written through its own setter.
 */
package app.ui;

public final class TimerSettings {
    /**
     * Shared boxed constants: TWO and TWO_B both hold 2, and the three timeouts equal 3, 5 and 10
     * times 60000.
     */
    public static final Integer TWO = 2;
    public static final Integer THREE = 3;
    public static final Integer FOUR = 4;
    public static final Integer FIVE = 5;
    public static final Integer SIX = 6;
    public static final Integer SEVEN = 7;
    public static final Integer EIGHT = 8;
    public static final Integer NINE = 9;
    public static final Integer TEN = 10;
    public static final Integer ZERO = 0;
    public static final Integer ONE = 1;
    public static final Integer TWO_B = 2;
    public static final Long TIMEOUT_3_MIN = 180000L;
    public static final Long TIMEOUT_5_MIN = 300000L;
    public static final Long TIMEOUT_10_MIN = 600000L;

    public final void setBankTimeout(long bankTimeout) {
		this.bankTimeout = bankTimeout;
	}

	public final void setTurnCount(int turnCount) {
		this.turnCount = turnCount;
	}
	public final void setActionTimeout(long actionTimeout) {
		this.actionTimeout = actionTimeout;
	}
	
	public final void setWaitTimeout(long waitTimeout) {
		this.waitTimeout = waitTimeout;
	}

	
	public final void setPauseTimeout(long pauseTimeout) {
		this.pauseTimeout = pauseTimeout;
	}
	/**
	 * elapsed is the only value with a public getter; the package-private fields can be read
	 * directly from within app.ui.
	 */
	private long elapsed;
	public final long getElapsed() {
		return elapsed;
	}
	public final void setElapsed(long elapsed) {
		this.elapsed = elapsed;
	}

	
	public final void setExtraTime(long extraTime) {
		this.extraTime = extraTime;
	}
	long bankTimeout;
	long actionTimeout;
	long waitTimeout;
	long pauseTimeout;

	public final void setLimitIndex(int limitIndex) {
		this.limitIndex = limitIndex;

	}
	private int limitIndex;

	int turnCount;
	long extraTime;
}
