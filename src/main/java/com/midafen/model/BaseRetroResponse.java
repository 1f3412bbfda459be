/*
 * A generic read-only wrapper that pairs a message and a boolean status with one result of the
 * type parameter model.
 */
package com.midafen.model;

public class BaseRetroResponse<model> {
    private String message;
    private boolean status;
    private model result;

    public String getMessage() {
        return message;
    }

    public boolean getStatus() {
        return status;
    }

    public model getResult() {
        return result;
    }
}
