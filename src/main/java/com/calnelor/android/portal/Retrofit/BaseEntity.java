/*
 * Generic response envelope that Gson fills from the server reply, with a payload in Contents and
 * a State carrying a numeric code and message. getCode and toString read State, so it must be set
 * first.
 */
package com.calnelor.android.portal.Retrofit;

import java.io.Serializable;

public class BaseEntity<E> implements Serializable{
    private E Contents;
    State State;

    public int getCode() {
        return State.Code;
    }

    public void setState(State state) {
        this.State = state;
    }

    public E getData() {
        return Contents;
    }

    public void setData(E data) {
        this.Contents = data;
    }

    class State {
        int Code;
        String Msg;

    }

    @Override public String toString() {
        return "BaseEntity{" +
            "code=" + State.Code +
            ", message='" + State.Msg + '\'' +
            ", result=" + Contents +
            '}';
    }
}
