/*
 * Describes one selectable size: an int id, a name, instruction text, and integer width and
 * height.
 */
package com.lorverel.photoa.bean.size;

public class SelectSizeBean {
    private int id;
    private String name;
    private String instruction;
    /**
     * Width and height are stored as given, with no unit or range check; Constants keeps the
     * chosen size in its own static fields.
     */
    private int width;
    private int height;
    /**
     * isChecked is an int rather than a boolean, this class gives its values no meaning, and it
     * reads 0 until set.
     */
    private int isChecked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }
}
