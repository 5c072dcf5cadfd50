package torn.util;

/**
 * A range of numbers; a null bound leaves the range open on that side.
 */
public class NumberRange {

	private final Number min;
	private final Number max;

	public NumberRange(Number min, Number max) {
		this.min = min;
		this.max = max;
	}

	public Number getMin() {
		return min;
	}

	public Number getMax() {
		return max;
	}
}
