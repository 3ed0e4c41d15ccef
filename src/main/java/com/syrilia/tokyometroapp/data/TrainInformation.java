/*
 * Holds one railway's service status and announcement text, read through getters only and named
 * like the train information JSON keys.
 */
package com.syrilia.tokyometroapp.data;

public class TrainInformation {

    private String railway;
    private String status;
    private String text;

    public String getRailway() {
        return railway;
    }

    public String getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

}
