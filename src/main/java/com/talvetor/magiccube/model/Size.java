package com.talvetor.magiccube.model;

/**
 * A named pixel size, such as a source picture's width and height.
 */
public class Size {

    String name;
    int width;
    int height;

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
