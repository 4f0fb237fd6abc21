// Stand-in for com.mobeta.android.dslv.DragSortListView (served by no registry): a ListView where a long
// press picks a row up and lifting the finger over another row drops it there, reported to the DropListener.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface DragScrollProfile {
        float getSpeed(float w, long t);
    }

    private DropListener dropListener;
    private DragScrollProfile dragScrollProfile;
    private int dragFrom = AdapterView.INVALID_POSITION;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener((parent, view, position, id) -> {
            dragFrom = position;
            return true;
        });
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    /**
     * Stored but never read here, unlike the library, which uses the profile to set the scroll
     * speed while a row is dragged near an edge.
     */
    public void setDragScrollProfile(DragScrollProfile dragScrollProfile) {
        this.dragScrollProfile = dragScrollProfile;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom != AdapterView.INVALID_POSITION) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP) {
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                int from = dragFrom;
                dragFrom = AdapterView.INVALID_POSITION;
                if (to != AdapterView.INVALID_POSITION && dropListener != null)
                    dropListener.drop(from, to);
                return true;
            } else if (action == MotionEvent.ACTION_CANCEL) {
                dragFrom = AdapterView.INVALID_POSITION;
                return true;
            } else if (action == MotionEvent.ACTION_MOVE) {
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }
}
