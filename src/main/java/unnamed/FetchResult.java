package unnamed;

/**
     * Responsecode and info from Server
     */
    public class FetchResult {
        /**
         * Filled by sendRequest with all response headers plus responsecode, responseinfo and
         * httpversion.
         */
        public SettingsTable headers;
    }
