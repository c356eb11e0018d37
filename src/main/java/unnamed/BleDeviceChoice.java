package unnamed;

/**
 * A heart-rate sensor found by its name and Bluetooth address.
 */
class BleDeviceChoice implements HeartRateChoice
    {
        private String name;
        private String address;

        BleDeviceChoice(String name, String address)
        {
            this.name = name;
            this.address = address;
        }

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
