// Stand-in for the design library's Snackbar, with the obfuscated names the app calls: a bar at
// the bottom of the screen with a message and an optional action; a new one replaces the last.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class Snackbar {
    public static final int LENGTH_LONG = 0;
    private static final int LENGTH_INDEFINITE = -2;
    private static Snackbar shown;

    /** The bar's view, holding the message in the TextView with id snackbar_text. */
    public final LinearLayout c;
    private final View anchor;
    private final int duration;

    private Snackbar(View anchor, CharSequence text, int duration) {
        this.anchor = anchor;
        this.duration = duration;
        Context context = anchor.getContext();
        c = new LinearLayout(context);
        c.setBackgroundColor(0xFF323232);
        c.setGravity(Gravity.CENTER_VERTICAL);
        TextView message = new TextView(context);
        message.setId(context.getResources().getIdentifier("snackbar_text", "id", context.getPackageName()));
        message.setTextColor(Color.WHITE);
        message.setPadding(24, 24, 24, 24);
        message.setText(text);
        c.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public static Snackbar a(View view, CharSequence text, int duration) {
        return new Snackbar(view, text, duration);
    }

    /** A bar that stays until its action is pressed. */
    public static Snackbar a(View view, int resId) {
        return new Snackbar(view, view.getResources().getText(resId), LENGTH_INDEFINITE);
    }

    /** Adds the action button, which calls the listener and then dismisses the bar. */
    public Snackbar a(int resId, final View.OnClickListener listener) {
        Button action = new Button(c.getContext());
        action.setText(resId);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
        c.addView(action);
        return this;
    }

    public void a() {
        if (shown != null) {
            shown.dismiss();
        }
        shown = this;
        // This always attaches to the content frame, with no search up the tree for a
        // CoordinatorLayout and no animation, unlike the design library.
        ViewGroup screen = (ViewGroup) anchor.getRootView().findViewById(android.R.id.content);
        screen.addView(c, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (duration == LENGTH_LONG) {
            c.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 2750);
        }
    }

    private void dismiss() {
        if (c.getParent() != null) {
            ((ViewGroup) c.getParent()).removeView(c);
        }
        if (shown == this) {
            shown = null;
        }
    }
}
