/*
 * Full-screen scene layout with an icon, a title, up to three message lines with bullet icons, a
 * done button and a close icon. canShow accepts only InfoShowSceneFullScreenStyle02 info that has
 * a title, a first message and button text. bindView applies the optional colours, backgrounds and
 * sizes, and treats any value of 0 or less as unset, which keeps the layout's default. The done
 * button sends action type 1 and the close icon sends action type 2 through the listener passed to
 * bindView.
 */
package com.jalnolin.clean.pop.app.scene.show.fullScreen.style;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneFullScreen;
import com.jalnolin.clean.pop.utils.DeviceUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.ImageLoadHelper;
import controlfile.SceneAction;

import java.io.Serializable;

public class SceneFullScreenStyle02 extends SceneFullScreenStyleBase {

    private RelativeLayout rootLayout;
    private TextView titleView;
    private TextView msgView;
    private TextView msgView2;
    private TextView msgView3;
    private Button doneButton;
    private ImageView iconView;

    private ImageView closeButton;

    public SceneFullScreenStyle02(Context context, InfoShowSceneFullScreen info) {
        super(context, info);
    }

    @Override
    public boolean canShow() {
        if (!super.canShow()) {
            return false;
        }

        // bindView casts info without checking its type, so it relies on this test having passed.
        if (!(info instanceof InfoShowSceneFullScreenStyle02)) {
            return false;
        }

        InfoShowSceneFullScreenStyle02 styleInfo = (InfoShowSceneFullScreenStyle02) info;
        if (TextUtils.isEmpty(styleInfo.title)
                || TextUtils.isEmpty(styleInfo.msg)
                || TextUtils.isEmpty(styleInfo.btn)) {
            return false;
        }

        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_full_screen_style_02;
    }

    @Override
    public void bindView(View parent, final ActionListener listener) {

        final InfoShowSceneFullScreenStyle02 styleInfo = (InfoShowSceneFullScreenStyle02) info;

        rootLayout = (RelativeLayout) parent.findViewById(R.id.scene_fs_lin_root);
        if (styleInfo.rootBg > 0) {
            rootLayout.setBackgroundResource(styleInfo.rootBg);
        }
        iconView = (ImageView) parent.findViewById(R.id.scene_fs_img_icon);
        // Icon width is the screen width minus two dp_72 margins, and the height is 0.95 of that,
        // rounded. For example, a 1080px screen with dp_72 at 216px gives a width of 648 and a
        // height of 616.
        int width =  DeviceUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.dp_72) * 2;
        final int imgHeight = Math.round( width * 0.95f);
        iconView.getLayoutParams().height = imgHeight;
        // A URL takes priority; without one, iconId is used only when positive, and otherwise the
        // layout's own image stays.
        if (TextUtils.isEmpty(styleInfo.icon)) {
            if (styleInfo.iconId > 0) {
                iconView.setImageResource(styleInfo.iconId);
            }
        } else {
            ImageLoadHelper.displayImageNow(iconView, styleInfo.icon, R.drawable.scene_fs_style_02_middle_img);
        }

        titleView = (TextView) parent.findViewById(R.id.scene_fs_txt_title);
        // Colour fields hold colour resource ids, so they are resolved through getColor rather
        // than used as raw colour values.
        if (styleInfo.titleColor > 0) {
            titleView.setTextColor(context.getResources().getColor(styleInfo.titleColor));
        }
        titleView.setText(styleInfo.title);

        doneButton = (Button) parent.findViewById(R.id.scene_fs_btn_done);
        if (styleInfo.btnColor > 0) {
            doneButton.setTextColor(context.getResources().getColor(styleInfo.btnColor));
        }
        if (styleInfo.btnIcon > 0) {
            doneButton.setBackgroundResource(styleInfo.btnIcon);
        }
        doneButton.setText(styleInfo.btn);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SceneAction action = new SceneAction();
                action.actionType = 1;
                listener.onAction(action);
            }
        });

        // Removes the button's default state list animator; setStateListAnimator exists only from
        // API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            doneButton.setStateListAnimator(null);
        }

        closeButton = parent.findViewById(R.id.scene_fs_img_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SceneAction action = new SceneAction();
                action.actionType = 2;
                listener.onAction(action);
            }
        });

        msgView = (TextView) parent.findViewById(R.id.scene_fs_txt_msg_1);
        ImageView msgIcon = parent.findViewById(R.id.scene_fs_txt_msg_icon_1);
        msgView.setText(styleInfo.msg);
        if (styleInfo.msgColor > 0) {
            msgView.setTextColor(context.getResources().getColor(styleInfo.msgColor));
        }

        // When disabled, the first icon is hidden with GONE; when enabled and msgIcon is 0, the
        // layout's own drawable stays.
        if(styleInfo.isShowMsgIcon01){
            if(styleInfo.msgIcon >0) {
                msgIcon.setImageResource(styleInfo.msgIcon);
            }
        }else{
            msgIcon.setVisibility(View.GONE);
        }


        msgView2 = (TextView) parent.findViewById(R.id.scene_fs_txt_msg_2);
        ImageView msgIcon2 = parent.findViewById(R.id.scene_fs_txt_msg_icon_2);
        // An empty second message hides both its text and its icon. Otherwise its colour falls
        // back to msgColor when msgColor02 is unset.
        if (TextUtils.isEmpty(styleInfo.msg02)) {
            msgView2.setVisibility(View.GONE);
            msgIcon2.setVisibility(View.GONE);
        } else {
            msgView2.setText(styleInfo.msg02);
            if(styleInfo.msgColor02 > 0){
                msgView2.setTextColor(context.getResources().getColor(styleInfo.msgColor02));
            }else if (styleInfo.msgColor > 0) {
                msgView2.setTextColor(context.getResources().getColor(styleInfo.msgColor));
            }
            // The size is applied in pixels because COMPLEX_UNIT_PX is passed.
            if(styleInfo.msgSize02 >0.0f) {
                msgView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleInfo.msgSize02);
            }

            if(styleInfo.isShowMsgIcon02){
                if(styleInfo.msgIcon >0) {
                    msgIcon2.setImageResource(styleInfo.msgIcon);
                }
            }else{
                // INVISIBLE, unlike the GONE used for the first and third lines, keeps the icon's
                // space in the layout.
                msgIcon2.setVisibility(View.INVISIBLE);
            }
        }
        msgView3 = (TextView) parent.findViewById(R.id.scene_fs_txt_msg_3);
        ImageView msgIcon3 = parent.findViewById(R.id.scene_fs_txt_msg_icon_3);
        // The third line has no colour or size fields of its own and uses msgColor only.
        if (TextUtils.isEmpty(styleInfo.msg03)) {
            msgView3.setVisibility(View.GONE);
            msgIcon3.setVisibility(View.GONE);
        } else {
            msgView3.setText(styleInfo.msg03);
            if (styleInfo.msgColor > 0) {
                msgView3.setTextColor(context.getResources().getColor(styleInfo.msgColor));
            }

            if(styleInfo.isShowMsgIcon03){
                if(styleInfo.msgIcon >0) {
                    msgIcon3.setImageResource(styleInfo.msgIcon);
                }
            }else{
                msgIcon3.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Extra options for this style. The resource-id, colour and size fields default to 0, meaning
     * unset, and each message icon is shown by default. It is Serializable so it can travel in the
     * activity's intent extra.
     */
    public static class InfoShowSceneFullScreenStyle02 extends InfoShowSceneFullScreen implements Serializable {
        public int rootBg;
        public int titleColor;
        public int msgColor;
        public int msgColor02;
        public float msgSize02;
        public String msg02;
        public String msg03;
        public int btnColor;
        public int btnIcon;
        /**
         * One drawable shared by all three message lines.
         */
        public int msgIcon;

        public boolean isShowMsgIcon01 = true;
        public boolean isShowMsgIcon02 = true;
        public boolean isShowMsgIcon03 = true;
    }
}
