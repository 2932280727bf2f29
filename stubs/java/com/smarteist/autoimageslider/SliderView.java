// Stand-in for the auto image slider library: a view that shows one adapter page at a time and can cycle through them.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SliderViewAdapter<?> adapter;
    private int position;
    // 0 back, 1 forward, 2 back and forth.
    private int direction = 1;
    private boolean bounceForward = true;
    private int scrollTimeInSec = 2;
    private boolean autoCycle;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (!autoCycle || adapter == null) {
                return;
            }
            showPage(nextPosition());
            handler.postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        this.adapter = adapter;
        showPage(0);
    }

    /**
     * Ignored here, so pages change with no transition, where the library animates them.
     */
    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public void setAutoCycleDirection(int direction) {
        this.direction = direction;
    }

    public void setScrollTimeInSec(int scrollTimeInSec) {
        this.scrollTimeInSec = scrollTimeInSec;
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
    }

    public void startAutoCycle() {
        handler.removeCallbacks(cycle);
        if (autoCycle) {
            handler.postDelayed(cycle, scrollTimeInSec * 1000L);
        }
    }

    private int nextPosition() {
        int count = adapter.getCount();
        if (count < 2) {
            return 0;
        }
        if (direction == 0) {
            return (position - 1 + count) % count;
        }
        if (direction == 1) {
            return (position + 1) % count;
        }
        // Back and forth: turn round at either end.
        if (bounceForward && position >= count - 1) {
            bounceForward = false;
        } else if (!bounceForward && position <= 0) {
            bounceForward = true;
        }
        return bounceForward ? position + 1 : position - 1;
    }

    private void showPage(int position) {
        this.position = position;
        // Each page gets a fresh view holder and only that page is in the view; the library pages
        // through them and lets the user swipe.
        removeAllViews();
        if (adapter != null && position < adapter.getCount()) {
            bind(adapter, position);
        }
    }

    private <VH extends SliderViewAdapter.ViewHolder> void bind(SliderViewAdapter<VH> adapter, int position) {
        VH holder = adapter.onCreateViewHolder(this);
        adapter.onBindViewHolder(holder, position);
        addView(holder.itemView);
    }
}
