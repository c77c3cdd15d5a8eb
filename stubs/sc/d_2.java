// Stand-in for KProgressHUD under its R8 name sc.d_2 (see io.github.rupinderjeet.kprogresshud.KProgressHUD):
// a(context) = create, field a = its dialog (a(view) = the custom view it shows), b = dim amount,
// c = window color, b() = dismiss.
package sc;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public final class d_2 {
    public final Hud a;
    public float b;
    public int c = 0xB0000000;

    private d_2(Context context) {
        a = new Hud(context);
    }

    public static d_2 a(Context context) {
        return new d_2(context);
    }

    public void b() {
        if (a.isShowing()) a.dismiss();
    }

    public final class Hud extends Dialog {
        private View view;

        Hud(Context context) {
            super(context);
        }

        public void a(View custom) {
            view = custom;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setCancelable(false);
            Window window = getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(b);
            FrameLayout box = new FrameLayout(getContext());
            box.setBackgroundColor(c);
            box.addView(view != null ? view : new ProgressBar(getContext()),
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            setContentView(box);
        }
    }
}
