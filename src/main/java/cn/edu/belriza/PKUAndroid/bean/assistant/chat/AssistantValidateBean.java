/*
 * Carries the result of an assistant validation call: name, campus_id, role, hash and an error
 * text. It is Serializable so it can be passed whole. Every getter and setter maps null to an
 * empty string.
 */
package cn.edu.belriza.PKUAndroid.bean.assistant.chat;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AssistantValidateBean implements Serializable {
    private String name;

    /**
     * Maps the JSON key campus_id onto the camel-case field.
     */
    @SerializedName("campus_id")
    private String campusId;

    private String role;

    private String hash;

    private String error;

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getCampusId() {
        return campusId == null ? "" : campusId;
    }

    public void setCampusId(String campusId) {
        this.campusId = campusId == null ? "" : campusId;
    }

    public String getRole() {
        return role == null ? "" : role;
    }

    public void setRole(String role) {
        this.role = role == null ? "" : role;
    }

    public String getHash() {
        return hash == null ? "" : hash;
    }

    public void setHash(String hash) {
        this.hash = hash == null ? "" : hash;
    }

    public String getError() {
        return error == null ? "" : error;
    }

    public void setError(String error) {
        this.error = error == null ? "" : error;
    }

    /**
     * Prints the raw fields rather than the getters, so an unset field shows as null here while
     * its getter returns an empty string.
     */
    @Override
    public String toString() {
        return "ValidateBean{" +
                "name='" + name + '\'' +
                ", campusId='" + campusId + '\'' +
                ", role='" + role + '\'' +
                ", hash='" + hash + '\'' +
                ", error='" + error + '\'' +
                '}';
    }
}
