/*
 * Models an update as the same three-level chain of outer object, StateBean and DesiredBean used
 * by the lamp and socket classes. Here DesiredBean carries only a working status string, and every
 * level stays null until a caller sets it.
 */
package com.renvivan.model.awsInfo;

public class TemperShadowUpdataInfo {
    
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
            /**
             * The only payload in this chain; it is null until set.
             */
            private String working_status;

            public String getWorking_status() {
                return working_status;
            }

            public void setWorking_status(String working_status) {
                this.working_status = working_status;
            }
        }


    }
}
