/*
 * Models a lamp update as three nested levels: the outer object holds a StateBean, which holds a
 * DesiredBean carrying red, green and blue values, a working status and a user command. Each level
 * only keeps a reference to the next, so a caller fills DesiredBean first, attaches it to a
 * StateBean, then sets that on the outer object. Any level left unset stays null.
 */
package com.renvivan.model.awsInfo;

public class LampShadowUpdataInfo {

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
             * Plain ints with no range check, so any int is accepted, and an unset channel reads
             * as 0.
             */
            private int color_red_value;
            private int color_green_value;
            private int color_blue_value;
            /**
             * Both strings stay null until set.
             */
            private String working_status;
            private String user_command;

            public int getColor_blue_value() {
                return color_blue_value;
            }

            public int getColor_green_value() {
                return color_green_value;
            }

            public int getColor_red_value() {
                return color_red_value;
            }

            // the lamp state is kept in the working_status field
            public String getLamp_working_status() {
                return working_status;
            }

            public String getUser_command() {
                return user_command;
            }

            public void setColor_blue_value(int color_blue_value) {
                this.color_blue_value = color_blue_value;
            }

            public void setColor_green_value(int color_green_value) {
                this.color_green_value = color_green_value;
            }

            public void setColor_red_value(int color_red_value) {
                this.color_red_value = color_red_value;
            }

            public void setLamp_working_status(String working_status) {
                this.working_status = working_status;
            }

            public void setUser_command(String user_command) {
                this.user_command = user_command;
            }
        }


    }
}
