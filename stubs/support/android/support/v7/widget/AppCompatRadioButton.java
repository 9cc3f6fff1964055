// Stand-in for the support library's AppCompatRadioButton (not served by any registry here):
// the framework's own RadioButton, with the tint setter the app calls.
package android.support.v7.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class AppCompatRadioButton extends RadioButton {
    public AppCompatRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSupportButtonTintList(ColorStateList tint) {
        // Framework tint, API 21 and up. The support class also tints older levels.
        setButtonTintList(tint);
    }
}
