package com.belmetia.alphabetswebtech;

/**
 * One notification row: its text and its date.
 */
public class Nofication {
    String not;
    String date;

    public String getNot() {
        return not;
    }

    public void setNot(String not) {
        this.not = not;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
