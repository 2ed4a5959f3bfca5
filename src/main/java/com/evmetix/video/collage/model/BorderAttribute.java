/*
 * Holds four independent on/off flags, one per side, each with a plain getter and setter. Every
 * flag starts false, so a new instance reports no side set until its setter is called with true.
 * No side's setter affects the others.
 */
package com.evmetix.video.collage.model;

public class BorderAttribute {

    private boolean borderLeft=false;
    private boolean borderRight=false;
    private boolean borderTop=false;
    private boolean borderBottom=false;

    public void setBorderLeft(boolean borderLeft) {
        this.borderLeft = borderLeft;
    }

    public boolean getBorderLeft() {
        return borderLeft;
    }

    public void setBorderRight(boolean borderRight) {
        this.borderRight = borderRight;
    }

    public boolean getBorderRight() {
        return borderRight;
    }

    public void setBorderTop(boolean borderTop) {
        this.borderTop = borderTop;
    }

    public boolean getBorderTop() {
        return borderTop;
    }

    public void setBorderBottom(boolean borderBottom) {
        this.borderBottom = borderBottom;
    }

    public boolean getBorderBottom() {
        return borderBottom;
    }


}
