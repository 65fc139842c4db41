// Stand-in for kexanie's MathView, written from the app's callers: no TeX renderer here, so it
// shows the given HTML as styled text (the <style> blocks are left out, formulas stay as typed).
package io.github.kexanie.library;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class MathView extends TextView {
    public MathView(Context context) {
        super(context);
    }

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        String html = text == null ? "" : text.replaceAll("(?is)<style[^>]*>.*?</style>", "");
        super.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
    }
}
