/*
 * Models a device state document carrying a state part, a parallel metadata part, a top-level
 * timestamp and a version. In the state part, desired holds a welcome string, and reported holds
 * battery level, connection flag, error info, fan status, firmware version, welcome and working
 * status. The metadata part mirrors those fields with small beans that each carry only an int
 * timestamp. Connected is the one reported field with no metadata counterpart. Classes ending in X
 * are the metadata versions, which keeps them apart from the state classes of similar role.
 */
package com.renvivan.model.awsInfo;

public class ShadowInfo {

    private MetadataBean metadata;
    private StateBean state;
    /**
     * A signed 32-bit int, so any value above 2,147,483,647 cannot be held here.
     */
    private int timestamp;
    /**
     * Also a plain int, defaulting to 0 when never set.
     */
    private int version;

    public MetadataBean getMetadata() {
        return metadata;
    }

    public StateBean getState() {
        return state;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public int getVersion() {
        return version;
    }

    public void setMetadata(MetadataBean metadata) {
        this.metadata = metadata;
    }

    public void setState(StateBean state) {
        this.state = state;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Mirrors StateBean's shape, but each leaf is a timestamp bean instead of the value itself.
     */
    public static class MetadataBean {

        private DesiredBeanX desired;
        private ReportedBeanX reported;

        public DesiredBeanX getDesired() {
            return desired;
        }

        public ReportedBeanX getReported() {
            return reported;
        }

        public void setDesired(DesiredBeanX desired) {
            this.desired = desired;
        }

        public void setReported(ReportedBeanX reported) {
            this.reported = reported;
        }

        /**
         * Holds only the welcome entry, matching StateBean.DesiredBean, which has only a welcome
         * field.
         */
        public static class DesiredBeanX {

            private WelcomeBean welcome;

            public WelcomeBean getWelcome() {
                return welcome;
            }

            public void setWelcome(WelcomeBean welcome) {
                this.welcome = welcome;
            }

            /**
             * Holds just one int timestamp, which reads as 0 if never set.
             */
            public static class WelcomeBean {

                private int timestamp;

                public int getTimestamp() {
                    return timestamp;
                }

                public void setTimestamp(int timestamp) {
                    this.timestamp = timestamp;
                }
            }
        }

        /**
         * Has one timestamp bean per reported value except connected, so reading metadata for the
         * connection flag has no field to go to.
         */
        public static class ReportedBeanX {

            private BatteryLevelBean battery_level;
            private ErrorInfoBean error_info;
            private FanStatusBean fan_status;
            private FirmwareVersionBean firmware_version;
            private WelcomeBeanX welcome;
            private WorkingStatusBean working_status;

            public BatteryLevelBean getBattery_level() {
                return battery_level;
            }

            public ErrorInfoBean getError_info() {
                return error_info;
            }

            public FanStatusBean getFan_status() {
                return fan_status;
            }

            public FirmwareVersionBean getFirmware_version() {
                return firmware_version;
            }

            public WelcomeBeanX getWelcome() {
                return welcome;
            }

            public WorkingStatusBean getWorking_status() {
                return working_status;
            }

            public void setBattery_level(BatteryLevelBean battery_level) {
                this.battery_level = battery_level;
            }

            public void setError_info(ErrorInfoBean error_info) {
                this.error_info = error_info;
            }

            public void setFan_status(FanStatusBean fan_status) {
                this.fan_status = fan_status;
            }

            public void setFirmware_version(FirmwareVersionBean firmware_version) {
                this.firmware_version = firmware_version;
            }

            public void setWelcome(WelcomeBeanX welcome) {
                this.welcome = welcome;
            }

            public void setWorking_status(WorkingStatusBean working_status) {
                this.working_status = working_status;
            }

            /**
             * This bean and the five that follow it each hold only one int timestamp. They differ
             * in type name alone, so a value of one cannot be assigned to another's setter.
             */
            public static class BatteryLevelBean {

                private int timestamp;

                public int getTimestamp() {
                    return timestamp;
                }

                public void setTimestamp(int timestamp) {
                    this.timestamp = timestamp;
                }
            }

            public static class ErrorInfoBean {

                private int timestamp;

                public int getTimestamp() {
                    return timestamp;
                }

                public void setTimestamp(int timestamp) {
                    this.timestamp = timestamp;
                }
            }

            public static class FanStatusBean {

                private int timestamp;

                public int getTimestamp() {
                    return timestamp;
                }

                public void setTimestamp(int timestamp) {
                    this.timestamp = timestamp;
                }
            }

            public static class FirmwareVersionBean {

                private int timestamp;

                public int getTimestamp() {
                    return timestamp;
                }

                public void setTimestamp(int timestamp) {
                    this.timestamp = timestamp;
                }
            }

            /**
             * Same shape as the desired-side WelcomeBean, but it is a separate type, so the two
             * are not interchangeable.
             */
            public static class WelcomeBeanX {

                private int timestamp;

                public int getTimestamp() {
                    return timestamp;
                }

                public void setTimestamp(int timestamp) {
                    this.timestamp = timestamp;
                }
            }

            public static class WorkingStatusBean {

                private int timestamp;

                public int getTimestamp() {
                    return timestamp;
                }

                public void setTimestamp(int timestamp) {
                    this.timestamp = timestamp;
                }
            }
        }
    }

    /**
     * Holds the actual desired and reported values that MetadataBean shadows with timestamps.
     */
    public static class StateBean {

        private DesiredBean desired;
        private ReportedBean reported;

        public DesiredBean getDesired() {
            return desired;
        }

        public ReportedBean getReported() {
            return reported;
        }

        public void setDesired(DesiredBean desired) {
            this.desired = desired;
        }

        public void setReported(ReportedBean reported) {
            this.reported = reported;
        }

        /**
         * Carries only the welcome value, as a String, which is null until set.
         */
        public static class DesiredBean {

            private String welcome;

            public String getWelcome() {
                return welcome;
            }

            public void setWelcome(String welcome) {
                this.welcome = welcome;
            }
        }

        /**
         * battery_level and connected are primitives, so when they are never set they read as 0
         * and false. That cannot be told apart from a real reported 0 or false. The string fields
         * read as null instead.
         */
        public static class ReportedBean {

            private int battery_level;
            private boolean connected;
            private String error_info;
            private String fan_status;
            private String firmware_version;
            private String welcome;
            private String working_status;

            public int getBattery_level() {
                return battery_level;
            }

            public String getError_info() {
                return error_info;
            }

            public String getFan_status() {
                return fan_status;
            }

            public String getFirmware_version() {
                return firmware_version;
            }

            public String getWelcome() {
                return welcome;
            }

            public String getWorking_status() {
                return working_status;
            }

            /**
             * A boolean field gets an is-prefixed getter, unlike the get-prefixed accessors of the
             * other fields.
             */
            public boolean isConnected() {
                return connected;
            }

            public void setBattery_level(int battery_level) {
                this.battery_level = battery_level;
            }

            public void setConnected(boolean connected) {
                this.connected = connected;
            }

            public void setError_info(String error_info) {
                this.error_info = error_info;
            }

            public void setFan_status(String fan_status) {
                this.fan_status = fan_status;
            }

            public void setFirmware_version(String firmware_version) {
                this.firmware_version = firmware_version;
            }

            public void setWelcome(String welcome) {
                this.welcome = welcome;
            }

            public void setWorking_status(String working_status) {
                this.working_status = working_status;
            }
        }
    }
}
