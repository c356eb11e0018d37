package unnamed;

public class StateStorage {
	/**
	 * Loads and restores the states of the passed {@link Object}s for the given key
	 * 
	 * @param key
	 *            the key the objects were stored for
	 * @param objects
	 *            The objects that are restored.
	 *            <p>
	 *            For {@link ChoiceItem}s, the label of the selected item is restored.
	 *            <p>
	 *            For {@link TextInputItem}s, the contents of the TextBox is restored.
	 */
	public static void restoreState(String key, Object[] objects) {
		try {
			String data = PropertyManager.getInstance().getValue(key);

			// An empty or absent stored value leaves the objects unchanged.
			if (data != null && data.length() > 0) {
				deserializeState(objects, data);
			}

		} catch (Exception e) {
			Logger.logErrorWithTrace("#loadState(" + key + ")", e);
		}

	}

	/**
	 * Saves the states of the passed {@link Object}s for the given key
	 * 
	 * @param key
	 *            the key to match the stored objects with
	 * @param objects
	 *            the objects to store.
	 *            <p>
	 *            For {@link ChoiceItem}s, the label of the selected item is stored.
	 *            <p>
	 *            For {@link TextInputItem}s, the contents of the TextBox is stored.
	 */
	public static void saveState(String key, Object[] objects) {
		try {
			String data = serializeState(objects);
			Logger.logLine("storeState: " + data);
			PropertyManager.getInstance().setValue(key, data);

		} catch (Exception e) {
			Logger.logErrorWithTrace("#storeState(" + key + ")", e);
		}
	}

	/**
	 * Encodes the states of the passed objects.
	 * 
	 * @param objects
	 *            object whose states are encoded.
	 * @return Returns an string containing all encoded states.
	 */
	public static String serializeState(Object[] objects) {
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < objects.length; i++) {
			if (buffer.length() > 0) {
				buffer.append('@');
			}

			StateManager stateManager = getStateManager(objects[i]);
			String state = stateManager.readState(objects[i]);
			buffer.append(state);
		}

		return buffer.toString();
	}

	/**
	 * Restores an elements state from a encoded string.
	 * 
	 * @param state
	 *            string containing the encoded states.
	 */
	public static void deserializeState(Object[] objects, String state) {
		// The value 64 is '@', and the split is capped at the number of objects.
		String[] states = StringUtils.split(state, 64, objects.length);
		for (int i = 0; i < states.length; i++) {
			if (i < objects.length) {
				StateManager stateManager = getStateManager(objects[i]);
				stateManager.writeState(objects[i], states[i]);
			}
		}
	}

	/**
	 * Returns the StateManager for the given object.
	 */
	private static StateManager getStateManager(Object object) {
		StateManager stateManager;

		if (object instanceof ChoiceItem) {
			stateManager = new ChoiceStateManager();
		} else if (object instanceof TextInputItem) {
			stateManager = new TextStateManager();
		} else {
			// Only ChoiceItem and TextInputItem are supported; any other type makes saving fail.
			throw new RuntimeException("#Could not create IItemStateManager for \"" + object.getClass().getName() + "\"!");
		}

		return stateManager;
	}
}
