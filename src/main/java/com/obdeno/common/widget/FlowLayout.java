/*
 * Lays out child views left to right, wrapping to a new line when the next child would pass the
 * right padding, much like words in a paragraph. onMeasure walks the visible children once and
 * records three parallel lists: each line's first child index, its height and its leftover width.
 * It then sizes the layout. onLayout reads those lists to place each child, so it depends on a
 * measure pass having run first. Gravity shifts each line within its leftover width and the whole
 * block vertically, maxLines trims the measured height, and an optional ListAdapter can supply the
 * children and rebuild them whenever its data changes.
 */
package com.obdeno.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.obdeno.common.res.R;

import java.util.ArrayList;

/**
 *【流式布局】
 */
public class FlowLayout extends ViewGroup {

    /**
     * One entry per line, filled by onMeasure: the height of the tallest measured child in that
     * line. Index i means the same line in all three lists.
     */
    private ArrayList<Integer> lineHeights = new ArrayList<>();
    /**
     * Unused horizontal space of each line, that is the inner width minus its children and the
     * gaps between them; onLayout shifts lines by it for right or centred gravity.
     */
    private ArrayList<Integer> lineLeftovers = new ArrayList<>();
    /**
     * Child index at which each line begins; onLayout moves to the next line when its loop index
     * reaches the next entry.
     */
    private ArrayList<Integer> lineStarts = new ArrayList<>();

    @Nullable
    private ListAdapter adapter;

    @ViewDebug.ExportedProperty(category = "measurement", flagMapping = {@ViewDebug.FlagToString(equals = -1, mask = -1, name = "NONE"),
            @ViewDebug.FlagToString(equals = 0, mask = 0, name = "NONE"),
            @ViewDebug.FlagToString(equals = 48, mask = 48, name = "TOP"),
            @ViewDebug.FlagToString(equals = 80, mask = 80, name = "BOTTOM"),
            @ViewDebug.FlagToString(equals = 3, mask = 3, name = "LEFT"),
            @ViewDebug.FlagToString(equals = 5, mask = 5, name = "RIGHT"),
            @ViewDebug.FlagToString(equals = 16, mask = 16, name = "CENTER_VERTICAL"),
            @ViewDebug.FlagToString(equals = 1, mask = 1, name = "CENTER_HORIZONTAL"),
            @ViewDebug.FlagToString(equals = 17, mask = 17, name = "CENTER")}, formatToHexString = true)
    private int gravity = Gravity.TOP | Gravity.START;
    /**
     * Pixel gaps between children in a line and between lines; both stay 0 when no attributes are
     * read.
     */
    private int horizontalSpacing;
    /**
     * A value of 0 or less means no line limit, because onMeasure only trims the height when this
     * is positive.
     */
    private int maxLines;
    private int verticalSpacing;

    /**
     * Rebuilds all children whenever the adapter reports that its data changed or was invalidated.
     */
    @NonNull
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateViews();
        }

        @Override
        public void onInvalidated() {
            populateViews();
        }
    };

    public FlowLayout(@NonNull Context context) {
        super(context);
        readStyledAttributes(context, null);
    }

    public FlowLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyledAttributes(context, attrs);
    }

    public FlowLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyledAttributes(context, attrs);
    }

    /**
     * Discards every existing child and creates a fresh view for each adapter position, passing
     * null as convertView so no view is reused; with no adapter the layout is left empty.
     */
    private void populateViews() {
         removeAllViews();

         final ListAdapter listAdapter = adapter;

         if (listAdapter != null) {
              final int count = listAdapter.getCount();

              for (int i = 0; i < count; i++) {
                   addView(listAdapter.getView(i, null, this));
              }
         }
    }

    /**
     * With no attributes (the one-argument constructor), spacing, gravity and maxLines keep their
     * field defaults. Otherwise each missing attribute falls back to the current field value, and
     * the TypedArray is recycled afterwards as the framework requires.
     */
    private void readStyledAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        if (attrs == null) return;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Flowlayout);

        horizontalSpacing = ta
                .getDimensionPixelSize(R.styleable.Flowlayout_horizontalSpace, horizontalSpacing);
        verticalSpacing = ta
                .getDimensionPixelSize(R.styleable.Flowlayout_verticalSpace, verticalSpacing);
        gravity = ta.getInt(R.styleable.Flowlayout_android_gravity, gravity);
        maxLines = ta.getInteger(R.styleable.Flowlayout_android_maxLines, maxLines);

        ta.recycle();
    }

    /**
     * 创建子view使用的布局参数
     */
    @NonNull
    public FlowLayoutParams createLayoutParams(AttributeSet attrs) {
        return new FlowLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Parameters of any other type are rejected here, so ViewGroup converts them through
        // generateLayoutParams(LayoutParams) when such a child is added.
        return p instanceof FlowLayoutParams;
    }

    @NonNull
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without parameters get MATCH_PARENT width, so measureChild makes each of
        // them fill the inner width and take a line of its own.
        return new FlowLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @NonNull
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @NonNull
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(@NonNull ViewGroup.LayoutParams p) {
        return new FlowLayoutParams(p);
    }

    @Nullable
    public ListAdapter getAdapter() {

        return adapter;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {


        int count = getChildCount();
        int maxHeight = bottom - top;
        int curX = getPaddingLeft();
        int curY = getPaddingTop();
        int offset;
        int verticalOffset;
        // This total covers padding, line heights and the spacing between lines.
        int totalHeight = getPaddingTop() + getPaddingBottom();
        totalHeight += Math.max(0, lineHeights.size() - 1) * verticalSpacing;

        for (Integer lineHeight : lineHeights) {
            totalHeight += lineHeight;
        }

        int lineIndex = 0;

        // Walks the children in order with curX and curY as the pen position; lineIndex follows
        // lineStarts so each child reads its own line's height and leftover.
        for (int i = 0; i < count; i++) {
            // The line change is tested before the GONE check, so the switch still happens at the
            // right index even when the child at that index is skipped.
            if (lineIndex + 1 < lineStarts.size() && i >= lineStarts.get(lineIndex + 1)) {
                curX = getPaddingLeft();
                curY += lineHeights.get(lineIndex) + verticalSpacing;

                lineIndex++;
            }

            View child = getChildAt(i);

            if (child.getVisibility() == GONE) continue;

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Horizontal gravity shifts every child of a line by that line's leftover: all of it
            // for RIGHT and half for CENTER_HORIZONTAL, so a leftover of 90 gives 90 or 45. Other
            // values, such as the default START, keep lines left-aligned.
            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.RIGHT:
                    offset = lineLeftovers.get(lineIndex);
                    break;
                case Gravity.CENTER_HORIZONTAL:
                    offset = lineLeftovers.get(lineIndex) >> 1;
                    break;
                default:
                    offset = 0;
            }

            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.CENTER_VERTICAL:
                    verticalOffset = (lineHeights.get(lineIndex) - childHeight + (maxHeight - totalHeight)) >> 1;
                    break;
                case Gravity.BOTTOM:
                    verticalOffset = lineHeights.get(lineIndex) - childHeight + (maxHeight - totalHeight);
                    break;
                default:
                    verticalOffset = 0;
            }

            child.layout(curX + offset, curY + verticalOffset, curX + offset + childWidth, curY + verticalOffset + childHeight);

            // Advances past the child and one gap; the gap after the last child of a line never
            // matters because the next line resets curX.
            curX += childWidth + horizontalSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width must be bounded, since the layout always takes the full width size and wraps
        // against it; the assert is only checked when Java assertions are enabled.
        assert MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;

        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        int count = getChildCount();
        // Line width starts at the left padding and grows by each child plus one trailing
        // horizontalSpacing.
        int currentLineWidth = getPaddingLeft();
        int currentLineHeight = 0;
        int currentHeight = getPaddingTop();

        lineStarts.clear();
        lineHeights.clear();
        lineLeftovers.clear();

        int lineStartIndex = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE) continue;

            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            int childWidth = child.getMeasuredWidth();

            // Wraps when this child would pass the right padding. With no padding, width 300,
            // spacing 10 and three 100-px children, widths run 110, then 220, then 220 + 100 >
            // 300. The first line closes with leftover 300 - 220 + 10 = 90, where the +10 removes
            // the trailing gap, and the third child starts line two.
            if (currentLineWidth + childWidth > maxWidth - getPaddingRight()) {
                lineStarts.add(lineStartIndex);
                lineHeights.add(currentLineHeight);
                lineLeftovers.add(maxWidth - getPaddingRight() - currentLineWidth + horizontalSpacing);

                lineStartIndex = i;
                currentLineWidth = getPaddingLeft();
                currentHeight += currentLineHeight + verticalSpacing;
                currentLineHeight = 0;
            }

            currentLineHeight = Math.max(currentLineHeight, child.getMeasuredHeight());
            currentLineWidth += childWidth + horizontalSpacing;
        }

        // Records the last open line, which the loop never closes itself; its height is added
        // without a following gap.
        if (lineStartIndex < count) {
            lineStarts.add(lineStartIndex);
            lineHeights.add(currentLineHeight);
            lineLeftovers.add(maxWidth - getPaddingRight() - currentLineWidth + horizontalSpacing);
            currentHeight += currentLineHeight;
        }

        // Subtracts each line past maxLines together with its gap, so three 40-px lines with
        // spacing 8 and maxLines 2 lose 48 px. The lists keep every line, so onLayout still
        // positions the children of the trimmed lines.
        if (maxLines > 0) {
            for (int i = lineHeights.size() - 1; i >= maxLines; i--)
                currentHeight -= lineHeights.get(i) + verticalSpacing;
        }

        // Height is content plus bottom padding when unconstrained, the same under AT_MOST when it
        // fits, and otherwise the spec size (EXACTLY, or AT_MOST when the content overflows).
        int finalHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ?
                currentHeight + getPaddingBottom() :
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST && currentHeight + getPaddingBottom() < maxHeight ?
                        currentHeight + getPaddingBottom() :
                        maxHeight;

        setMeasuredDimension(maxWidth, finalHeight);
    }

    /**
     * Detaches the observer from the old adapter before attaching it to the new one, so only the
     * current adapter triggers rebuilds. It then builds the children at once; passing null clears
     * them.
     */
    public void setAdapter(@Nullable ListAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(dataSetObserver);

        if (adapter != null) adapter.registerDataSetObserver(dataSetObserver);

        this.adapter = adapter;

        populateViews();
    }

    /**
     * Requests a relayout only on a real change, because onLayout reads gravity directly on every
     * pass.
     */
    public void setGravity(int gravity) {
         if (this.gravity != gravity) {
              this.gravity = gravity;
              requestLayout();
         }
    }

    public void setMaxLines(int maxLines) {
         if (this.maxLines != maxLines) {
              this.maxLines = maxLines;
              requestLayout();
         }
    }

    /**
     * Adds nothing to ViewGroup.LayoutParams; it exists so checkLayoutParams can recognise this
     * layout's own parameters.
     */
    public static class FlowLayoutParams extends ViewGroup.LayoutParams {

        public FlowLayoutParams(int width, int height) {
            super(width, height);
        }

        public FlowLayoutParams(@NonNull Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public FlowLayoutParams(@NonNull ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
