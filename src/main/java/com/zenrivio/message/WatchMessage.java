package com.zenrivio.message;

/**
 * Message structure exchanged with the watch
 */
public class WatchMessage {
    /**
     * Path of the message
     */
    private String path;

    /**
     * Action tag of the message
     */
    private String action;

    /**
     * Tag of the message
     */
    private String tag;

    /**
     * Status code
     */
    private int code;

    private int count;

    private int size;

    /**
     * Payload of the message
     */
    private ValueHolder<?> payload;

    /**
     * Gets the path
     * @return path
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets the path
     * @param path
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     *  Sets action
     * @param action
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Sets tags
     * @param tag
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Callers cast getValue() to the model type that matches the message path, so the holder and
     * its value must agree with the path.
     */
    public ValueHolder<?> getPayload() {
        return payload;
    }

    /**
     * Sets the payload
     * @param payload
     */
    public void setPayload(ValueHolder<?> payload) {
        // The holder is stored by reference, so a value set on it after this call is still seen
        // when the message is built.
        this.payload = payload;
    }

    /**
     * sets code
     * @param code
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Sets count
     * @param count
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Sets size
     * @param size
     */
    public void setSize(int size) {
        this.size = size;
    }
}
