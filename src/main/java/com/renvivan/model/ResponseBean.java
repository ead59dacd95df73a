package com.renvivan.model;

/**
 * Result of one request: status "1" is success, "-100" a generic error, other numbers are the
 * server's result codes. info carries the message and object the parsed body.
 */
public class ResponseBean<T> {
    public static final String STATUS_OK = "1";
    public static final String STATUS_ERROR = "-100";

    private String status = STATUS_ERROR;
    private String info;
    private T object;

    public static <T> ResponseBean<T> getErrorBean() {
        ResponseBean<T> bean = new ResponseBean<>();
        bean.setStatusError();
        return bean;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The status as a number; a status that is not a number counts as the generic error.
     */
    public int getStatusCode() {
        try {
            return Integer.parseInt(status);
        } catch (Exception e) {
            return Integer.parseInt(STATUS_ERROR);
        }
    }

    public void setStatusOK() {
        status = STATUS_OK;
    }

    public void setStatusError() {
        status = STATUS_ERROR;
    }

    public boolean isOK() {
        return STATUS_OK.equals(status);
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    @Override
    public String toString() {
        return "ResponseBean{" +
                "status='" + status + '\'' +
                ", info='" + info + '\'' +
                ", object=" + object +
                '}';
    }
}
