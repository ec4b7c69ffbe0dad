// Stand-in for a tag-cloud view library: one tag shown as a coloured, clickable text chip
// in a TagView. It carries the text, the chip colour and a checked state.
package me.kaede.tagview;

public class Tag {

    private static final int DEFAULT_LAYOUT_COLOR = 0xFF9E9E9E;

    private final String text;
    private int layoutColor = DEFAULT_LAYOUT_COLOR;
    private boolean stateChecked;

    public Tag(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getLayoutColor() {
        return layoutColor;
    }

    public void setLayoutColor(int layoutColor) {
        this.layoutColor = layoutColor;
    }

    public boolean isStateChecked() {
        return stateChecked;
    }

    public void setStateChecked(boolean stateChecked) {
        this.stateChecked = stateChecked;
    }
}
