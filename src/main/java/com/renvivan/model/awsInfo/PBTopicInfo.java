/*
 * Describes a socket-related state with a desired part and a reported part. The desired part is
 * typed only as Object, while the reported part holds a connected value and three socket statuses,
 * all as strings. Each nested level keeps a reference to the next and stays null until set.
 */
package com.renvivan.model.awsInfo;

public class PBTopicInfo {

    private StateBean state;

    public StateBean getState() {
        return state;
    }

    public void setState(StateBean state) {
        this.state = state;
    }

    public static class StateBean {

        /**
         * Typed as Object, so it can hold any value; a reader must check and cast it before use.
         */
        private Object desired;
        private ReportedBean reported;

        public Object getDesired() {
            return desired;
        }

        public ReportedBean getReported() {
            return reported;
        }

        public void setDesired(Object desired) {
            this.desired = desired;
        }

        public void setReported(ReportedBean reported) {
            this.reported = reported;
        }

        public static class ReportedBean {

            /**
             * Kept as a String here, whereas ShadowInfo's reported state stores connected as a
             * boolean.
             */
            private String connected;

            private String sock1_status;

            private String sock2_status;

            private String sock3_status;

            public String getConnected() {
                return connected;
            }

            public String getSock1_status() {
                return sock1_status;
            }

            public String getSock2_status() {
                return sock2_status;
            }

            public String getSock3_status() {
                return sock3_status;
            }

            public void setConnected(String connected) {
                this.connected = connected;
            }

            public void setSock1_status(String sock1_status) {
                this.sock1_status = sock1_status;
            }

            public void setSock2_status(String sock2_status) {
                this.sock2_status = sock2_status;
            }

            public void setSock3_status(String sock3_status) {
                this.sock3_status = sock3_status;
            }
        }

    }
}
