// Stand-in for the support library's LinearLayoutManager: a(list, position) scrolls to a row.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {

    public LinearLayoutManager(Context context) {
    }

    public void a(RecyclerView list, int position) {
        list.scrollToRow(position);
    }
}
