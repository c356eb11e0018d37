package unnamed;

/**
 * Receives the signals of the statistics: 0 when a value changed or once a second while recording,
 * 1 after the statistic modules were updated.
 */
public interface ModuleListener {
	public void onNotify(int signal);
}
