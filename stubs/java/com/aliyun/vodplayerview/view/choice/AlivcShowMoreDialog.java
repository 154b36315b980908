// Stand-in for the Aliyun player UI module's AlivcShowMoreDialog: the dialog that holds the
// "more" panel, shown at the side of the player.
package com.aliyun.vodplayerview.view.choice;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

public class AlivcShowMoreDialog extends Dialog {
    public AlivcShowMoreDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.END | Gravity.BOTTOM);
        }
    }
}
