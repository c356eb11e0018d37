package unnamed;

import java.io.IOException;

/**
 * Implements a background thread which reads GPS fixes. Tries to reconnect to
 * the reader several times on error.
 */
abstract class GpsReceiverBase extends LocationProvider implements Runnable {

	GpsReader reader = null;
	GpsProtocolHandler protocolHandler = null;
	boolean closing = false;
	GpsFixInfo currentFix = null;
	Thread thread = null;
	int reconnectTrials = 0;
	int readerMode = 0;
	WatchdogThread watchdog;
	
	/**
	 * The status codes used in this class are 3 for not connected, 2 for connecting and 1 for
	 * receiving.
	 */
	int state = 3;

	/**
	 * Returns data for the last GPS fix.
	 * 
	 * @return GPS data
	 */
	@Override
	public LocationInfo getLastFix() {
		// Locks on the class object, not the instance, so this lock does not contend with the
		// instance lock used by open and the reconnect loop.
		synchronized (getClass()) {
			return currentFix;
		}
	}

	/**
	 * Creates protocol specific message decoding. Default implementation throws
	 * an exception. Must be overriden by protocol specific subclasses.
	 * 
	 * @return new decoder for a certain GPS device protocol
	 */
	protected GpsProtocolHandler createProtocolHandler() {
		throw rethrow(new FormattedException(
				GermanUiStrings.ProtocolHandlerError));
	}

	protected GpsReader createReader(int readerMode) {
		throw rethrow(new FormattedException(
				GermanUiStrings.ProtocolHandlerError));
	}

	/**
	 * Binds the new reader to the current protocol handler. If binding fails, the reader is
	 * released before rethrowing, so it does not leak.
	 */
	private GpsReader createReaderInternal(int readerMode) {
		GpsReader res = createReader(readerMode);
		if (res != null) {
			try {
				if (protocolHandler != null)
					protocolHandler.setReader(res);
			} catch (Exception e) {
				Logger.logErrorWithTrace(
						"createReaderInternal", e);
				if (res != null)
					res.release();
				throw e;
			}
		}
		return res;
	}

	/**
	 * Creates and starts reader thread.
	 * 
	 * @param reader
	 *            GPS data source to read raw NMEA data from
	 */
	protected void startReader(GpsReader reader) {
		// The closing flag is cleared before the thread starts. Otherwise a previous stopProvider
		// would make run exit at once.
		closing = false;
		if (reader == null) {
			Logger.logErrorMessage("start reader==0");
		} else if (protocolHandler == null) {
			Logger.logErrorMessage("mProtocolHandler==0");
		} else {
			// Starting while a thread is still alive is an error, because two threads would share
			// one reader and handler.
			if (isRunning() == true) {
				Logger
						.logErrorMessage("start - Thread was already started!");
				throw new RuntimeException(
						GermanUiStrings.ThreadAlreadyStartedError);
			} else {
				setReader(reader);
				thread = new Thread(this, "GpsReceiverBase");
				thread.start();
			}
		}
	}

	private void closeReader() {
		if (reader != null) {
			try {
				reader.release();
			} catch (Exception e) {
				Logger.logErrorWithTrace(
						"Closing Reader failed!", e);
			}
			reader = null;
		}
	}

	/**
	 * Stops thread and closes reader if a session is currently opened.
	 */
	@Override
	protected void stopProvider() {
		// The watchdog is shut down first, so it stops dispatching fixes. Then closing is set, and
		// the method waits for the reader thread to leave its loop.
		if (closing == false) {
			try {
				if (watchdog != null)
					watchdog.shutdown();
				closing = true;
				if (isRunning())
					thread.join();
			} catch (Exception e) {
				Logger.logErrorWithTrace(
						"Close Reader failed!", e);
			}

			protocolHandler = null;
			thread = null;
			// Dispatching null tells listeners that no fix is available any more.
			state = 3;
			try {
				dispatchFix(null);
			} catch (Exception e) {
				Logger.logErrorWithTrace(
						"Close Reader failed!", e);
			}
		}
	}

	/**
	 * Returns true if the session background thread is currently
	 * receiving data.
	 * 
	 * @return true if receiver session started.
	 */
	protected boolean isRunning() {
		boolean running = false;
		if (thread != null) {
			running = thread.isAlive();
		}
		return running;
	}

	/**
	 * Reads fixes until closing is set. Any IO error, any unexpected error, or more than 10 parser
	 * errors in a row causes a reconnect. The thread gives up after 4 failed reconnect trials.
	 */
	@Override
	public void run() {
		int errIOCnt = 0;
		int parserErrCnt = 0;
		boolean reconnect = false;

		watchdog = new WatchdogThread(this, 800);
		watchdog.start();
		while (closing == false) {
			try {
				if (reader == null) {
					Logger
							.logErrorMessage("We do not have a reader! reconnect: "
									+ reconnect);
				} else {
					GpsFixInfo fix = protocolHandler.nextFix();

					// One successful read resets every error counter and the trial count, so a
					// later failure gets a full set of retries again.
					state = 1;
					reconnectTrials = 0;
					errIOCnt = 0;
					parserErrCnt = 0;

					// Only fixes that carry a position or a time go to the watchdog, which
					// forwards them at most once per 800 ms.
					if (fix.hasFix() || fix.hasTime()) {
						watchdog.offerFix(fix);
					}
					//set new fix
					currentFix = fix;

					toggleBlinkState();
					reconnect = false;
					errIOCnt = 0;
					parserErrCnt = 0;
				}
			} catch (IOException e) {
				state = 3;
				dispatchFix(null);
				Logger.logErrorWithTrace("IO failed!",
						e);
				errIOCnt++;
				// The count is always above 0 after the increment, so a single IO error already
				// triggers a reconnect.
				if (errIOCnt > 0) {
					reconnect = true;
				}
			} catch (FormattedException e) {
				Logger.logErrorWithTrace(
						"readGpsInformation failed (parser error)!", e);
				state = 3;
				dispatchFix(null);
				parserErrCnt++;
				if (parserErrCnt > 10) {
					reconnect = true;
				}
			} catch (Exception e) {
				state = 3;
				dispatchFix(null);
				Logger.logErrorWithTrace(
						"readGpsInformation failed!", e);
				reconnect = true;
			}

			if (reconnect == true || reader == null) {
				closeReader();
				// There are 4 trials, each after a 1 second pause, and each asks for mode 1 so
				// that the stored reader is reused. A failed trial leaves reader null, which
				// triggers the next trial.
				if (reconnectTrials < 4) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
					}
					synchronized (this) {
						reconnectTrials++;
						Logger
								.logInfo("Before reconnect, trial: "
										+ reconnectTrials, 30);
						try {
							reader = createReaderInternal(1);
						} catch (Exception e) {
							Logger
									.logErrorWithTrace(
											StringUtils
													.interpolate(
															GermanUiStrings.GpsConnectRetryError,
															new String[] { "" + reconnectTrials })
													+ "\n\nException:\n",
											e);
						}
						Logger.logInfo("After reconnect, trial: "
										+ reconnectTrials, 30);
					}
				} else {
					closing = true;
					Logger
							.logHint(StringUtils
									.interpolate(
											GermanUiStrings.GpsConnectRetryError,
											new String[] { ""
													+ reconnectTrials }));
				}
			}
		}
		// The cleanup runs on every exit from the loop, whether the stop was requested or the
		// retries ran out.
		state = 3;
		dispatchFix(null);
		closing = true;
		closeReader();
		protocolHandler = null;

		Logger.logInfo("GpsReceiverBase - Left Thread!",
				30);
	}

	private void setReader(GpsReader reader) {
		this.reader = reader;
	}

	private void setProtocolHandler(GpsProtocolHandler protocolHandler) {
		this.protocolHandler = protocolHandler;
	}

	/**
	 * Called to open a reader and then start in a background thread.
	 * 
	 * @param readerMode mode passed on to createReader
	 */
	public void open(int readerMode) {
		try {
			this.readerMode = readerMode;
			// Locks the instance so that two opens cannot both see no running thread and each
			// start a reader.
			synchronized (this) {
				if (isRunning() == true) {
					Logger.logHint(GermanUiStrings.AlreadyConnectedError);
				} else {
					setProtocolHandler(createProtocolHandler());
					// The protocol handler must be set before the reader is created, because
					// createReaderInternal attaches the reader to it.
					GpsReader reader = createReaderInternal(readerMode);
					if (reader != null) {
						state = 2;
						dispatchFix(null);
						startReader(reader);
					} else {
						state = 3;
						dispatchFix(null);
					}
				}
			}
		} catch (Exception e) {
			state = 3;
			dispatchFix(null);
			Logger.logErrorWithTrace("Open Reader failed!",
					e);
			throw e;
		}
	}

	@Override
	protected int getStatus() {
		return state;
	}

	@Override
	protected void startProvider(int readerMode) {
		if (isRunning() == false) {
			open(readerMode);
		}
	}

	/**
	 * Passes checked exceptions on without declaring them.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
