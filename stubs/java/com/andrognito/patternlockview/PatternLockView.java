// Stand-in for PatternLockView (not served): a 3x3 dot grid; touches are mapped to dots, joined into a pattern and reported as started/progress/complete/cleared events.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {
    public static final int STARTED = 0, PROGRESS = 1, COMPLETE = 2, CLEARED = 3;
    private final List<Dot> pattern = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The styling attributes in attrs (dot count, colours, path width) are ignored. The grid is
     * always 3x3, drawn blue on gray with an 8-pixel line.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(8);
    }

    /**
     * One callback that carries an event type stands in for the library's listener, which has
     * separate started, progress, complete and cleared methods.
     */
    public interface Listener {
        void onPatternEvent(int type, List<Dot> pattern);
    }

    public void addListener(Listener l) { listeners.add(l); }

    public void removeListener(Listener l) { listeners.remove(l); }

    private void emit(int type) {
        List<Dot> copy = new ArrayList<>(pattern);
        for (Listener l : new ArrayList<>(listeners)) l.onPatternEvent(type, copy);
    }

    public void clearPattern() {
        pattern.clear();
        invalidate();
        emit(CLEARED);
    }

    /** The dot under (x, y), or null when the point is not within 35% of a cell from a dot's centre. */
    private Dot dotAt(float x, float y) {
        float cw = getWidth() / 3f, ch = getHeight() / 3f;
        int col = (int) (x / cw), row = (int) (y / ch);
        if (col < 0 || col > 2 || row < 0 || row > 2) return null;
        float dx = x - (col + 0.5f) * cw, dy = y - (row + 0.5f) * ch, r = Math.min(cw, ch) * 0.35f;
        return dx * dx + dy * dy <= r * r ? new Dot(row, col) : null;
    }

    /** Adds d, with the dot halfway to it first when the line jumps over one (e.g. 0 to 2 passes 1). */
    private boolean add(Dot d) {
        if (d == null || pattern.contains(d)) return false;
        if (!pattern.isEmpty()) {
            Dot p = pattern.get(pattern.size() - 1);
            int r = p.row + d.row, c = p.column + d.column;
            Dot mid = new Dot(r / 2, c / 2);
            if (r % 2 == 0 && c % 2 == 0 && !pattern.contains(mid)) pattern.add(mid);
        }
        return pattern.add(d);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        Dot d = dotAt(e.getX(), e.getY());
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                emit(STARTED);
                if (add(d)) emit(PROGRESS);
                break;
            case MotionEvent.ACTION_MOVE:
                if (add(d)) emit(PROGRESS);
                break;
            case MotionEvent.ACTION_UP:
                add(d);
                emit(pattern.isEmpty() ? CLEARED : COMPLETE);
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = getWidth() / 3f, ch = getHeight() / 3f, r = Math.min(cw, ch) * 0.12f;
        for (int i = 0; i < 9; i++) {
            paint.setColor(pattern.contains(new Dot(i / 3, i % 3)) ? Color.BLUE : Color.GRAY);
            canvas.drawCircle((i % 3 + 0.5f) * cw, (i / 3 + 0.5f) * ch, r, paint);
        }
        paint.setColor(Color.BLUE);
        for (int i = 1; i < pattern.size(); i++) {
            Dot a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine((a.column + 0.5f) * cw, (a.row + 0.5f) * ch, (b.column + 0.5f) * cw, (b.row + 0.5f) * ch, paint);
        }
    }

    public static class Dot {
        private final int row, column;

        /**
         * Any row and column are accepted here, whereas the library builds dots through Dot.of,
         * which rejects values outside the grid.
         */
        public Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() { return row; }

        public int getColumn() { return column; }

        public int getId() { return row * 3 + column; }

        @Override
        public boolean equals(Object o) {
            return o instanceof Dot && ((Dot) o).getId() == getId();
        }

        @Override
        public int hashCode() { return getId(); }
    }
}
