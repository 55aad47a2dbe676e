/*
 * Plain data holder for one total row, pairing an int number and a name with a long value; fields
 * are package-private, so same-package code can also reach them directly.
 */
package com.callerex.smartcounter;

public class TotalItem {

    int number;
    String name;
    long value;

    public int getNumber() {
        return number;
    }

    public void setNumber(int value) {
        this.number = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getName() {
        return name;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
