package com.galvevik.sdk.core.model;

import ge.c_2;

import java.io.Serializable;

/**
 * Common code and message fields; serviceName alone carries no c_2 key.
 */
public class BaseObjJson implements Serializable {
    @c_2("code")
    public String code;
    @c_2("message")
    public String message;
    @c_2("messageEn")
    public String messageEn;

    public String serviceName;
}
