/*
 * Wraps an AlertDialog built from a custom inflated layout, whose buttons, icon, title and message
 * are wired and coloured once in the constructor. The chosen DialogStyle picks the accent colour
 * and icon background, and the ButtonPosition decides whether the positive or the negative button
 * wears that accent. Callers then chain setters for text and click listeners, and finally call
 * show or dismiss on the same instance.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ads.AdStringIds;
import ads.ColorRes;
import ads.IdRes;
import ads.LayoutRes;

import drawables.DrawableLoader;

public class MessageDialog {

    private  AlertDialog dialog;

    private Context context;
    private Button neutralButton,positiveButton,negativeButton;
    private TextView messageText,titleText;
    private ImageView iconView;
    private LinearLayout buttonLayout;
    private ButtonPosition position;
    private DialogStyle style = DialogStyle.NORMAL;



    /**
     * Builds the whole view and the dialog immediately, so the setters can be called right after
     * construction; context must be an Activity, because build casts it to get the layout
     * inflater.
     */
    public MessageDialog(Context context, DialogStyle style, ButtonPosition position){

        this.context = context;
        this.style = style;
        this.position = position;


        this.build();
    }

    private void build() {
        Activity activity = (Activity) context;
        var inflater = activity. getLayoutInflater();
        // Inflated with no parent, so the view gets its parent only once the AlertDialog takes it
        // as its content.
        var dialogView = inflater. inflate(LayoutRes.dialogLayout,null);


        neutralButton = dialogView.findViewById(IdRes.neutralButtonId);
        positiveButton = dialogView.findViewById(IdRes.positiveButtonId);
        negativeButton = dialogView.findViewById(IdRes.negativeButtonId);
        messageText = dialogView.findViewById(IdRes.messageTextId);
        titleText = dialogView.findViewById(IdRes.titleTextId);
        iconView = dialogView.findViewById(IdRes.iconViewId);
        buttonLayout = dialogView. findViewById(IdRes.buttonLayoutId);

        // Defaults used by NORMAL: the accent and the unhighlighted button colour are both
        // ColorRes.neutral, so no button stands out.
        int buttonColor = ColorRes.neutral;
        int imageBg = ColorRes.iconBackground;
        int imageDrawable = ColorRes.iconDrawable;
        int negativeButtonColorId = ColorRes.neutral;

        // For example, BLUE sets the accent to ColorRes.blueButton and the icon background to
        // ColorRes.blueIconBackground, while the icon drawable stays ColorRes.iconDrawable for
        // every style.
        switch (style) {
            case PURPLE ->
                    {
                        buttonColor = ColorRes.purpleButton;
                        imageBg = ColorRes.purpleIconBackground;
                    }

            case NORMAL -> {
            }

            case BLUE-> {
                imageBg = ColorRes.blueIconBackground;
                buttonColor = ColorRes.blueButton;
            }
        }

        // POSITIVE gives the accent to the positive button and neutral to the negative one, and
        // NEGATIVE swaps them; BALANCE matches no case, so both keep the backgrounds from the
        // layout.
        switch (position) {

            case POSITIVE: {
                positiveButton.setBackgroundResource(buttonColor);
                negativeButton.setBackgroundResource(negativeButtonColorId);
                break;
            }
            case NEGATIVE: {

                positiveButton.setBackgroundResource(negativeButtonColorId);
                negativeButton.setBackgroundResource(buttonColor);
                break;
            }

        }
        // The neutral button takes the accent whatever the position.
        neutralButton.setBackgroundResource(buttonColor);
        positiveButton.setAllCaps(true);
        negativeButton.setAllCaps(true);
        neutralButton.setAllCaps(true);
        iconView.setBackgroundResource(imageBg);
        iconView.setImageDrawable(DrawableLoader.getDrawable(context,imageDrawable));

        // AdStringIds.resId is passed as the builder's theme.
        var dialogBuilder = new AlertDialog.Builder(context, AdStringIds.resId);
        dialogBuilder.setView(dialogView);

        dialog = dialogBuilder.create();

    }


    public enum ButtonPosition  {
        POSITIVE, NEGATIVE, BALANCE
    }

    public enum DialogStyle {
        PURPLE, BLUE, NORMAL
    }


    /**
     * The clicked view is not passed on; listeners get only the click itself.
     */
    private static void notifyNegative(MessageDialog.NegativeListener listener, View view) {
        listener.onClick();
    }

    public interface NegativeListener {
        void onClick();
    }

    private static void notifyPositive(MessageDialog.PositiveListener listener, View view) {
        listener.onClick();
    }

    public interface PositiveListener {
        void onClick();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public MessageDialog setTitle(String message) {
        titleText.setText(message);
        return this;
    }


    public MessageDialog setNegativeListener(MessageDialog.NegativeListener listener){
        // Replaces any earlier click listener on this button, so only the latest listener set is
        // called.
        negativeButton.setOnClickListener(view -> notifyNegative(listener,view));
        return  this;
    }

    public MessageDialog setPositiveListener(MessageDialog.PositiveListener listener){
        positiveButton.setOnClickListener(view -> notifyPositive(listener,view));
        return  this;
    }

    public MessageDialog setMessage(String message) {
        messageText.setText(message);
        return this;
    }

    /**
     * Calls while the dialog is already visible do nothing, and any exception from showing is
     * logged to the console and to Crashlytics and then swallowed, so the caller still gets this
     * back.
     */
    public MessageDialog show(){
        try {

            if(!dialog.isShowing()){
                if(context!=null) {
                    dialog.show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log("Error = " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
            FirebaseCrashlytics.getInstance().sendUnsentReports();
        }

        return this;
    }





}
