/*
 * Serializable bean for one contact entry with plain getters and setters, so it can be read back
 * through ObjectDeserializer.deserialize. Identity rests on the phone number alone, which decides
 * how records compare and hash in collections.
 */
package com.quasarix.commonutility.util;

import java.io.Serializable;

public class ContactRecord implements Serializable {
    private String email;
    private String number;
    private String label;
    private long timestamp;
    private String name;
    private String mediaPath;
    private boolean selected;

    public void setEmail(String email2) {
        this.email = email2;
    }

    public String getEmail() {
        return this.email;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number2) {
        this.number = number2;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label2) {
        this.label = label2;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp2) {
        this.timestamp = timestamp2;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name2) {
        this.name = name2;
    }

    public String getMediaPath() {
        return this.mediaPath;
    }

    public void setMediaPath(String mediaPath2) {
        this.mediaPath = mediaPath2;
    }

    public void setSelected(boolean selected2) {
        this.selected = selected2;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        // Only the number is compared, ignoring case; name, email, timestamp and every other field
        // play no part.
        if (obj != null && (obj instanceof ContactRecord)) {
            ContactRecord record = (ContactRecord) obj;
            return record.number.equalsIgnoreCase(this.number);
        }
        return false;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // The hash uses the number alone: a null number gives 119, and any other number gives 119
        // plus its hashCode, wrapping if the sum passes the int range.
        int hash = 0;
        if (this.number != null) {
            hash = this.number.hashCode();
        }
        return 119 + hash;
    }
}
