// Stand-in for the support library's RecyclerView, with the obfuscated names the app calls: a
// scrolling list that makes one row per adapter item and rebuilds them when told of a change.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends ScrollView {
    /** Whether layout is frozen; never set here. */
    public boolean s;
    public LinearLayoutManager l;
    private final LinearLayout rows;
    private a_2 adapter;
    private int pendingPosition = -1;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Ignored here, unlike the real RecyclerView, which keeps this flag.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        l = layoutManager;
    }

    public void setAdapter(a_2 adapter) {
        this.adapter = adapter;
        adapter.a.list = this;
        rebuild();
    }

    /**
     * Builds a row for every item on each change; the real RecyclerView binds only visible rows
     * and recycles holders.
     */
    void rebuild() {
        rows.removeAllViews();
        for (int i = 0; i < adapter.a(); i++) {
            t holder = adapter.a(rows);
            adapter.a(holder, i);
            rows.addView(holder.a);
        }
    }

    /** Brings that row to the top at the next layout, so it also works before the first one. */
    void scrollToRow(int position) {
        pendingPosition = position;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (pendingPosition >= 0 && pendingPosition < rows.getChildCount()) {
            scrollTo(0, rows.getChildAt(pendingPosition).getTop());
            pendingPosition = -1;
        }
    }

    /** Adapter. */
    public abstract static class a_2 {
        public final Observable a = new Observable();

        public abstract t a(ViewGroup parent);

        public abstract void a(t holder, int position);

        public abstract int a();
    }

    /** Tells the list that its adapter's data changed. */
    public static final class Observable {
        RecyclerView list;

        public void a() {
            if (list != null) {
                list.rebuild();
            }
        }
    }

    /** View holder. */
    public abstract static class t {
        public final View a;

        public t(View itemView) {
            a = itemView;
        }
    }
}
