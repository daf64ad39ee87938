/*
 * Draws coloured bars between RecyclerView rows by reserving space under each item in
 * getItemOffsets and painting that space in onDraw. The Builder turns a colour resource and a
 * dimension resource into a colour and a pixel height, and the decoration keeps them unchanged
 * after build. With showFirstLine set, items of the first row also get space above them, painted
 * the same way.
 */
package com.synerel.housekeeper.jy.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lines of one colour and a given height between the rows of a list or grid, and above the
 * first row when showFirstLine is set.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int verticalSpan;
    private final boolean showFirstLine;

    private DividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        verticalSpan = builder.verticalSpan;
        showFirstLine = builder.showFirstLine;
    }

    private boolean isFirstRow(View view, RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // For any layout other than a grid a row is one item; for a grid of 3 spans, positions 0,
        // 1 and 2 count as the first row.
        int columns = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        return parent.getChildAdapterPosition(view) < columns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only top and bottom are set, so no space or line appears between grid columns.
        outRect.set(0, showFirstLine && isFirstRow(view, parent) ? verticalSpan : 0, 0, verticalSpan);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Each bar spans the child's own width and fills the bottom gap reserved in
            // getItemOffsets.
            canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + verticalSpan, paint);
            if (showFirstLine && isFirstRow(child, parent)) {
                canvas.drawRect(child.getLeft(), child.getTop() - verticalSpan, child.getRight(), child.getTop(), paint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int color;
        /**
         * Pixels from getDimensionPixelSize; left at 0 when setVerticalSpan is not called, which
         * reserves and draws nothing.
         */
        private int verticalSpan;
        private boolean showFirstLine;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setColorResource(int colorRes) {
            color = context.getResources().getColor(colorRes);
            return this;
        }

        /**
         * Takes a dimension resource id, not a pixel count.
         */
        public Builder setVerticalSpan(int dimenRes) {
            verticalSpan = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setShowFirstLine(boolean showFirstLine) {
            this.showFirstLine = showFirstLine;
            return this;
        }

        public DividerItemDecoration build() {
            return new DividerItemDecoration(this);
        }
    }
}
