// Stand-in for a tag-cloud view library: a flow layout that shows one coloured, clickable
// text chip per Tag, wrapping chips onto new rows, each row placed by the view's gravity.
package me.kaede.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TagView extends ViewGroup {

    private final List<Tag> tags = new ArrayList<>();
    private OnTagClickListener onTagClickListener;
    private int gravity = Gravity.START | Gravity.TOP;
    private final int spacing;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(4);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        requestLayout();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void addTag(Tag tag) {
        tags.add(tag);
        addView(createChip(tags.size() - 1, tag));
    }

    public void addTags(List<Tag> newTags) {
        for (Tag tag : newTags) {
            addTag(tag);
        }
    }

    public void removeAllTags() {
        tags.clear();
        removeAllViews();
    }

    /**
     * The first tag whose text equals the name, or null when there is none.
     */
    public Tag findTagsByName(String name) {
        for (Tag tag : tags) {
            if (tag.getText() != null && tag.getText().equals(name)) {
                return tag;
            }
        }
        return null;
    }

    /**
     * Redraws every chip from its tag, e.g. after a colour or text change.
     */
    public void notifyTag() {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            addView(createChip(i, tags.get(i)));
        }
    }

    private TextView createChip(final int position, final Tag tag) {
        TextView chip = new TextView(getContext());
        chip.setText(tag.getText());
        chip.setTextColor(Color.WHITE);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        chip.setPadding(dp(10), dp(5), dp(10), dp(5));

        GradientDrawable background = new GradientDrawable();
        background.setColor(tag.getLayoutColor());
        background.setCornerRadius(dp(14));
        chip.setBackground(background);

        chip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(position, tag);
                }
            }
        });
        return chip;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(maxWidth, 0), MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, childHeightSpec);
            int w = child.getMeasuredWidth();
            if (rowWidth > 0 && rowWidth + spacing + w > maxWidth) {
                usedWidth = Math.max(usedWidth, rowWidth);
                usedHeight += rowHeight + spacing;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? spacing : 0) + w;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        if (rowWidth > 0) {
            usedWidth = Math.max(usedWidth, rowWidth);
            usedHeight += rowHeight;
        }

        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int availableWidth = r - l - getPaddingLeft() - getPaddingRight();
        int availableHeight = b - t - getPaddingTop() - getPaddingBottom();

        // Splits the visible children into rows, as onMeasure does.
        List<List<View>> rows = new ArrayList<>();
        List<Integer> rowWidths = new ArrayList<>();
        List<Integer> rowHeights = new ArrayList<>();
        List<View> row = new ArrayList<>();
        int rowWidth = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            if (rowWidth > 0 && rowWidth + spacing + w > availableWidth) {
                rows.add(row);
                rowWidths.add(rowWidth);
                rowHeights.add(rowHeight);
                row = new ArrayList<>();
                rowWidth = 0;
                rowHeight = 0;
            }
            row.add(child);
            rowWidth += (rowWidth > 0 ? spacing : 0) + w;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        if (!row.isEmpty()) {
            rows.add(row);
            rowWidths.add(rowWidth);
            rowHeights.add(rowHeight);
        }

        int contentHeight = 0;
        for (int i = 0; i < rowHeights.size(); i++) {
            contentHeight += rowHeights.get(i) + (i > 0 ? spacing : 0);
        }

        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;

        int y = getPaddingTop();
        if (vertical == Gravity.CENTER_VERTICAL) {
            y += Math.max(0, (availableHeight - contentHeight) / 2);
        } else if (vertical == Gravity.BOTTOM) {
            y += Math.max(0, availableHeight - contentHeight);
        }

        for (int i = 0; i < rows.size(); i++) {
            int x = getPaddingLeft();
            if (horizontal == Gravity.CENTER_HORIZONTAL) {
                x += Math.max(0, (availableWidth - rowWidths.get(i)) / 2);
            } else if (horizontal == Gravity.RIGHT) {
                x += Math.max(0, availableWidth - rowWidths.get(i));
            }
            for (View child : rows.get(i)) {
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                int top = y + (rowHeights.get(i) - h) / 2;
                child.layout(x, top, x + w, top + h);
                x += w + spacing;
            }
            y += rowHeights.get(i) + spacing;
        }
    }
}
