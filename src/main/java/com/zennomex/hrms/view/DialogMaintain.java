/*
 * A borderless dialog with a tip text and a close image, built in one of three ways. The theme
 * constructor inflates dialog_maintain, and its close image cancels the dialog. Builder collects
 * optional images, title, content, bottom button and a listener, creates the dialog through that
 * theme constructor and then shows or hides each part. DialogSample offers ready-made update and
 * maintenance dialogs and a separate gesture/fingerprint Dialog with its own layout.
 */
package com.zennomex.hrms.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.utils.StringUtils;

public class DialogMaintain extends Dialog implements View.OnClickListener {

    /**
     * Inflated root; only the theme constructor sets it, so after the other two getView() returns
     * null.
     */
    private View view;

    private TextView txtTip;

    /**
     * Does not inflate the layout, so view and txtTip stay null and setMaintainMsg() or Builder
     * use would fail on a dialog made here.
     */
    public DialogMaintain(@NonNull Context context) {
        super(context);
    }

    public View getView() {
        return view;
    }

    /**
     * The only constructor that inflates the layout; Builder and showMaintainDialog() rely on it.
     */
    public DialogMaintain(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_maintain, null);
        txtTip = (TextView) view.findViewById(R.id.txt_tip);
        view.findViewById(R.id.img_cancel).setOnClickListener(this);
        setContentView(view);
        // Tapping outside cancels by default; showUpdateDialog() turns this off.
        setCanceledOnTouchOutside(true);
    }

    public DialogMaintain(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }

    /**
     * A null or empty msg keeps the text already in txt_tip. Returns this so calls can be chained.
     */
    public DialogMaintain setMaintainMsg(String msg) {
        if (!StringUtils.isEmpty(msg))
            txtTip.setText(msg);
        return this;
    }


    @Override
    public void onClick(View view) {
        // Handler for the close image set in the theme constructor; Builder.build() replaces it.
        cancel();
    }

    /**
     * Gets the dialog so the implementer decides whether to dismiss it; the close method runs for
     * the close image and the bottom method for the bottom button.
     */
    public interface DialogResultListener {
        void onCloseClickListener(DialogMaintain dialog);

        void onBottomClickListener(DialogMaintain dialog);
    }

    public static class Builder {
        private Context context;
        /**
         * -1 marks unset: build() hides the image for -1 and shows any other value.
         */
        private int topBigImage = -1;
        private int subImage = -1;
        private String mainTitle, bottomButtonTitle, content;
        /**
         * Each color is set together with its text; a color left at 0 is fully transparent.
         */
        private int contentColor, bottomButtonColor, mainTitleColor;
        private boolean hasTopRightCloseButton = true;
        private DialogResultListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTopBigImage(@DrawableRes int resource) {
            this.topBigImage = resource;
            return this;
        }

        /**
         * 非必要设置项
         *
         * @param resource
         * @return
         */
        public Builder setSubImage(@DrawableRes int resource) {
            this.subImage = resource;
            return this;
        }

        public Builder setContent(String str, @ColorInt int colorInt) {
            this.content = str;
            this.contentColor = colorInt;
            return this;
        }

        public Builder setMainTitle(String str, @ColorInt int colorInt) {
            this.mainTitle = str;
            this.mainTitleColor = colorInt;
            return this;
        }

        /**
         * The listener is set only here and serves both the bottom button and the close image.
         */
        public Builder setBottomButton(String str, @ColorInt int colorInt, DialogResultListener listener) {
            this.bottomButtonTitle = str;
            this.listener = listener;
            this.bottomButtonColor = colorInt;
            return this;
        }

        /**
         * 是否有右上角的关闭按钮
         *
         * @param hasTopRightCloseButton
         * @return
         */
        public Builder setHasTopRightCloseButton(boolean hasTopRightCloseButton) {
            this.hasTopRightCloseButton = hasTopRightCloseButton;
            return this;
        }


        public DialogMaintain build() {
            // Must use the theme constructor, since only it inflates the view that getView()
            // returns.
            final DialogMaintain mainTain = new DialogMaintain(context, R.style.Dialog_No_Border);
            View view = mainTain.getView();

            TextView bottomTv = (TextView) view.findViewById(R.id.tv_bottom_button);
            ImageView imgClose = (ImageView) view.findViewById(R.id.img_cancel);
            imgClose.setVisibility(hasTopRightCloseButton ? View.VISIBLE : View.GONE);

            // Only an explicit "" hides the button; a title never set stays null, which is not
            // equal to "", so the button still shows with no text.
            if (!"".equals(bottomButtonTitle)) {
                bottomTv.setVisibility(View.VISIBLE);
                bottomTv.setTextColor(bottomButtonColor);
                bottomTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a listener, tapping the bottom button does nothing and the
                        // dialog stays open.
                        if (listener != null) {
                            listener.onBottomClickListener(mainTain);
                        }
                    }
                });
                bottomTv.setText(bottomButtonTitle);
            } else {
                bottomTv.setVisibility(View.GONE);
            }
            // This replaces the cancel() handler set in the constructor. The close image now calls
            // the listener, which has to dismiss the dialog itself; without one it cancels it.
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCloseClickListener(mainTain);
                    } else {
                        mainTain.cancel();
                    }
                }
            });
            //头部大小的图片
            ImageView ivTopBigImage = (ImageView) view.findViewById(R.id.iv_top_img);
            if (topBigImage != -1) {
                ivTopBigImage.setVisibility(View.VISIBLE);
                ivTopBigImage.setImageResource(topBigImage);
            } else {
                ivTopBigImage.setVisibility(View.GONE);
            }

            //图片的显示
            ImageView ivSubBigImage = (ImageView) view.findViewById(R.id.iv_sub_img);
            if (subImage != -1) {
                ivSubBigImage.setVisibility(View.VISIBLE);
                ivSubBigImage.setImageResource(subImage);
            } else {
                ivSubBigImage.setVisibility(View.GONE);
            }

            TextView tvMainTitle = (TextView) view.findViewById(R.id.tv_main_title);
            // Same rule as the bottom button: only "" hides the title, and null still shows it.
            if (!"".equals(mainTitle)) {
                tvMainTitle.setVisibility(View.VISIBLE);
                tvMainTitle.setTextColor(mainTitleColor);
                tvMainTitle.setText(mainTitle);
            } else {
                tvMainTitle.setVisibility(View.GONE);
            }
            TextView tipView = (TextView) view.findViewById(R.id.txt_tip);
            if (!"".equals(content)) {
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(content);
                tipView.setTextColor(contentColor);
                // Lets long content scroll inside the TextView's height.
                tipView.setMovementMethod(ScrollingMovementMethod.getInstance());
            } else {
                tipView.setVisibility(View.GONE);
            }
            // txt_tip is the same TextView setMaintainMsg() writes, so a later setMaintainMsg()
            // call replaces the content set here.
            mainTain.setContentView(view);

            return mainTain;
        }

    }

    public static class DialogSample {
        /**
         * @param context       上下文
         * @param title         标题
         * @param OkString      按钮的文案
         * @param updateNotes   更新说明
         * @param listener      监听者
         * @description 显示更新的提示框
         */
        public static void showUpdateDialog(Context context, String title, String OkString, String updateNotes, DialogResultListener listener) {
            Resources resources = context.getResources();
            DialogMaintain update = new DialogMaintain.Builder(context)
                    .setContent(updateNotes, resources.getColor(R.color.gray))
                    .setBottomButton(OkString, resources.getColor(R.color.main_color), listener)

                    .setTopBigImage(R.drawable.ic_update_top)
                    .setMainTitle(title, Color.BLACK)
                    .build();
            // Back and outside taps are both blocked, so the dialog closes only through the
            // listener's callbacks or a null listener's cancel.
            update.setCancelable(false);//返回键不隐藏Dialog
            //外部点击也不隐藏Dialog
            update.setCanceledOnTouchOutside(false);
            update.show();
        }

        /**
         * @param context         上下文
         * @param topImageRes     顶部图片
         * @param subImageRes     手势的图片
         * @param mainTitleString textview 的 title内容
         * @description 显示手势面板
         */
        public static Dialog getFingerGestureDialog(Context context, @DrawableRes int topImageRes, @DrawableRes int subImageRes, String mainTitleString) {
            //使用预定义的无边框style
            Dialog dialog = new Dialog(context, R.style.Dialog_No_Border);
            // A plain Dialog, not a DialogMaintain, so no close handling is wired; the caller must
            // show and dismiss it.
            dialog.setContentView(R.layout.dialog_gesture_fingerprint);
            ImageView ivTop = (ImageView) dialog.findViewById(R.id.iv_top_img);
            ivTop.setImageResource(topImageRes);
            //显示bottom的image
            ImageView ivSub = (ImageView) dialog.findViewById(R.id.iv_sub_img);
            TextView tvMainTitle = (TextView) dialog.findViewById(R.id.tv_main_title);
            ivSub.setImageResource(subImageRes);
            tvMainTitle.setText(mainTitleString);
            return dialog;
        }

        public static void showMaintainDialog(Context context, String maintainDescribe) {
            //这里为了防止为空的字符串输入进来弹出空的dialog
            maintainDescribe = StringUtils.isEmpty(maintainDescribe) ? "正在维护，请稍后！" : maintainDescribe;
            // Built without Builder, so the constructor's close handler and outside-tap cancelling
            // stay in effect.
            DialogMaintain dialogMaintain = new DialogMaintain(context, R.style.Dialog_No_Border);
            dialogMaintain.setMaintainMsg(maintainDescribe);
            dialogMaintain.show();

        }
    }
}
