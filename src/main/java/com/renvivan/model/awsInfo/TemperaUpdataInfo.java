/*
 * Holds a settings payload as a three-level tree: the outer object has one state, the state has
 * one desired, and desired carries the flat list of values. Each level only wraps its fields in
 * accessors, so nothing here validates, copies or converts, and whatever a caller or a
 * deserializer puts in is read back unchanged. A fresh outer object has a null state and a fresh
 * state has a null desired, so a caller building a payload must create and set each level from the
 * top down before setting values on desired.
 */
package com.renvivan.model.awsInfo;

public class TemperaUpdataInfo {

    /**
     * Starts null, so a chained read such as getState().getDesired() on a new instance throws a
     * NullPointerException until setState has been called.
     */
    private StateBean state;

    public StateBean getState() {
        return state;
    }

    public void setState(StateBean state) {
        this.state = state;
    }

    /**
     * Declared static so it can be created as new TemperaUpdataInfo.StateBean() without an outer
     * instance, which lets each level be built on its own and then attached with setState;
     * DesiredBean below is static for the same reason.
     */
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
             * String fields here and below default to null, so a value that was never set can be
             * told apart from any value that was set.
             */
            private String Sat;
            private String control_mode;
            /**
             * The int fields default to 0, so a value that was never set reads back as 0 and
             * cannot be told apart from one explicitly set to 0; a payload built without calling
             * these setters carries 0 in each.
             */
            private int outer_sen_top;
            private int inter_sen_cal;
            private int min;
            private String bgl;
            private int hour;
            private String Fri;
            private String Wed;
            private String poweron_state;
            private String workmode;
            private String safe_lock;
            private int outer_sen_cal;
            private String working_status;
            private int week;
            private String Sun;
            private String Tues;
            private String Mon;
            private int tem_cal;
            private String tem_uint;
            private String Freeze_protect;
            private String Thur;
            /**
             * The only floating-point field, so a value such as 21.5 is kept as given, while the
             * int fields hold whole numbers only; it defaults to 0.0 when never set.
             */
            private double set_tem;

            public String getSat() {
                return Sat;
            }

            /**
             * No this. prefix is needed because the field Sat and the parameter sat differ in case
             * and Java names are case-sensitive, so the parameter does not shadow the field; the
             * same holds for the other capitalised fields.
             */
            public void setSat(String sat) {
                Sat = sat;
            }

            public String getControl_mode() {
                return control_mode;
            }

            public void setControl_mode(String control_mode) {
                this.control_mode = control_mode;
            }

            public int getOuter_sen_top() {
                return outer_sen_top;
            }

            public void setOuter_sen_top(int outer_sen_top) {
                this.outer_sen_top = outer_sen_top;
            }

            public int getInter_sen_cal() {
                return inter_sen_cal;
            }

            public void setInter_sen_cal(int inter_sen_cal) {
                this.inter_sen_cal = inter_sen_cal;
            }

            public int getMin() {
                return min;
            }

            public void setMin(int min) {
                this.min = min;
            }

            public String getBgl() {
                return bgl;
            }

            public void setBgl(String bgl) {
                this.bgl = bgl;
            }

            public int getHour() {
                return hour;
            }

            public void setHour(int hour) {
                this.hour = hour;
            }

            public String getFri() {
                return Fri;
            }

            public void setFri(String fri) {
                Fri = fri;
            }

            public String getWed() {
                return Wed;
            }

            public void setWed(String wed) {
                Wed = wed;
            }

            public String getPoweron_state() {
                return poweron_state;
            }

            public void setPoweron_state(String poweron_state) {
                this.poweron_state = poweron_state;
            }

            public String getWorkmode() {
                return workmode;
            }

            public void setWorkmode(String workmode) {
                this.workmode = workmode;
            }

            public String getSafe_lock() {
                return safe_lock;
            }

            public void setSafe_lock(String safe_lock) {
                this.safe_lock = safe_lock;
            }

            public int getOuter_sen_cal() {
                return outer_sen_cal;
            }

            public void setOuter_sen_cal(int outer_sen_cal) {
                this.outer_sen_cal = outer_sen_cal;
            }

            public String getWorking_status() {
                return working_status;
            }

            public void setWorking_status(String working_status) {
                this.working_status = working_status;
            }

            public int getWeek() {
                return week;
            }

            public void setWeek(int week) {
                this.week = week;
            }

            public String getSun() {
                return Sun;
            }

            public void setSun(String sun) {
                Sun = sun;
            }

            public String getTues() {
                return Tues;
            }

            public void setTues(String tues) {
                Tues = tues;
            }

            public String getMon() {
                return Mon;
            }

            public void setMon(String mon) {
                Mon = mon;
            }

            public int getTem_cal() {
                return tem_cal;
            }

            public void setTem_cal(int tem_cal) {
                this.tem_cal = tem_cal;
            }

            public String getTem_uint() {
                return tem_uint;
            }

            public void setTem_uint(String tem_uint) {
                this.tem_uint = tem_uint;
            }

            public String getFreeze_protect() {
                return Freeze_protect;
            }

            public void setFreeze_protect(String freeze_protect) {
                Freeze_protect = freeze_protect;
            }

            public String getThur() {
                return Thur;
            }

            public void setThur(String thur) {
                Thur = thur;
            }

            public double getSet_tem() {
                return set_tem;
            }

            /**
             * Stores the value with no range check, so any double, including a negative value or
             * NaN, is accepted.
             */
            public void setSet_tem(double set_tem) {
                this.set_tem = set_tem;
            }
        }
    }
}
