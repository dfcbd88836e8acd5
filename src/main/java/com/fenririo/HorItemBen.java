/*
 * Holds a single string field, imageView, behind one getter and setter.
 */
package com.fenririo;

public class HorItemBen {

    private String imageView;

    public String getImageView() {
        return imageView;
    }

    public void setImageView(String imageView) {
        this.imageView = imageView;
    }
}
