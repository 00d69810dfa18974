/*
 * Stand-in for a tip-banner library that is not served, under the names PhoneAttributionActivity
 * calls: d(activity) makes a banner, h(title) and f(text) take string resources, e(color) the
 * background colour, j() shows it across the top of the screen for three seconds.
 */
package h.i.a;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class b {
    private final Activity activity;
    private int title;
    private int text;
    private int color = Color.DKGRAY;

    private b(Activity activity) {
        this.activity = activity;
    }

    public static b d(Activity activity) {
        return new b(activity);
    }

    public b h(int title) {
        this.title = title;
        return this;
    }

    public b f(int text) {
        this.text = text;
        return this;
    }

    public b e(int color) {
        this.color = color;
        return this;
    }

    public void j() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        TextView banner = new TextView(activity);
        banner.setText(activity.getString(title) + "\n" + activity.getString(text));
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(color);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        banner.setPadding(padding, padding * 2, padding, padding);
        decor.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        banner.postDelayed(() -> decor.removeView(banner), 3000);
    }
}
