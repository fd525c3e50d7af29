/*
 * Serializable pair of a name and an instruction string; both are null until set, and the setters
 * accept any value, null included.
 */
package com.lorverel.photoa.bean.order;

import java.io.Serializable;

public class OrderSpec implements Serializable {
    private String name;
    private String instruction;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }
}
