package unnamed;

/**
 * Name and address are never assigned, so both read as null.
 */
class BleDeviceChoice implements HeartRateChoice
    {
        private String name;
        private String address;

        @Override
        public String getName()
        {
            return name;
        }

        public String getAddress()
        {
            return address;
        }
    }
