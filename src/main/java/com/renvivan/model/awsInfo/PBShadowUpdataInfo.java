/*
 * Models a socket update as the same three-level chain of outer object, StateBean and DesiredBean,
 * with DesiredBean holding three socket status strings. Each level is null until a caller sets it,
 * so DesiredBean must be built and attached before the outer object is complete.
 */
package com.renvivan.model.awsInfo;

public class PBShadowUpdataInfo {

    private StateBean state;

    public StateBean getState() {
        return state;
    }

    public void setState(StateBean state) {
        this.state = state;
    }

    public static class StateBean {
        private DesiredBean desired;

        public DesiredBean getDesired() {
            return desired;
        }

        public void setDesired(DesiredBean desired) {
            this.desired = desired;
        }

        public static class DesiredBean {

            // socket 1 state is kept in the working_status field
            private String working_status;

            /**
             * Unlike socket 1, these two statuses use fields named after their own accessors; all
             * three are null until set.
             */
            private String sock2_status;
            private String sock3_status;

            public String getSock1_status() {
                return working_status;
            }

            public String getSock2_status() {
                return sock2_status;
            }
            public String getSock3_status() {
                return sock3_status;
            }

            public void setSock1_status(String working_status) {
                this.working_status = working_status;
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
