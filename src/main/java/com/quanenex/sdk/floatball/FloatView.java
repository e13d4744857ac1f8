/*
 * Shows a 50dp icon in its own application window that the user can drag. On release it snaps to
 * the nearer side, and after two idle seconds it slides half off the edge and dims. onTouch sends
 * a press to release and moves to handleMove, which clamps the window to the screen. A release
 * goes to handleUp, which clicks on a short move and animates to an edge, then runs startHide. A
 * click spins the icon, then hides it behind DkmFloatRootDialog until that dialog closes, and
 * window changes happen only while the static IS_SHOW flag is set.
 */
package com.quanenex.sdk.floatball;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import cc.sylerel.openapi.framework.util.DisplayUtil;
import cc.sylerel.openapi.framework.util.ResourcesUtil;

import com.quanenex.sdk.DKM;
import com.quanenex.sdk.floatball.ui.DkmFloatRootDialog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 悬浮按钮
 */

public class FloatView implements View.OnTouchListener, View.OnClickListener {

    /**
     * Static, so one flag serves every FloatView instance; show adds the window only while it is
     * false, and hide and updateView act only while it is true.
     */
    private static final AtomicBoolean IS_SHOW = new AtomicBoolean();// 悬浮球是否已显示
    private static final int STEP_TIME = 200;// 动画时间

    private ImageView imageView;// 悬浮按钮
    private Context mContext;
    private WindowManager windowManager;// window管理者
    private WindowManager.LayoutParams layoutParams;// window的参数
    private float downX, downY;
    private int positionX, positionY;// 按下时层的位置
    private int screenWidth, screenHeight;// 设备屏幕的宽高;
    private int defaultResourceId, leftResourceId, rightResourceId;// 图片id
    private int defaultSlop;// 移动灵敏度
    private ValueAnimator animator;// 动画对象
    private ObjectAnimator hideAnimator;// 贴边动画
    private CountDownTimer countDownTimer;// 倒计时，倒计时用来隐藏悬浮球
    /**
     * True during the click spin; onTouch then returns false, so the ball cannot be dragged until
     * the spin ends.
     */
    private boolean isAnimating;// 点击动画是否在执行

    public FloatView(Context context) {
        mContext = context;
        defaultResourceId = ResourcesUtil.getDrawableId(context, "dkm_icon_panda");
        leftResourceId = ResourcesUtil.getDrawableId(context, "dkm_float_edge_left");
        rightResourceId = ResourcesUtil.getDrawableId(context, "dkm_float_edge_right");
        imageView = new ImageView(context);
        imageView.setOnClickListener(this);
        imageView.setOnTouchListener(this);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input with the window behind, and NOT_TOUCH_MODAL passes
        // touches outside the ball's square to it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        // Square window; with the left-top gravity below, layoutParams.x and y are the top-left
        // corner in pixels, which the clamps in handleMove and the snap in handleUp rely on.
        int width = DisplayUtil.dp2px(context, 50);
        layoutParams.width = width;
        layoutParams.height = width;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;// 以左上角为原点
        screenWidth = DisplayUtil.getScreenWidth(context);
        screenHeight = DisplayUtil.getScreenHeight(context);
        // Touch slop in pixels; handleUp treats a release that stayed within it on both axes as a
        // tap.
        defaultSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 更新view
     */
    private void updateView() {
        if (IS_SHOW.get())
            windowManager.updateViewLayout(imageView, layoutParams);// 必须判断是否已经显示，否则执行动画还没结束悬浮图被隐藏时bug
    }

    /**
     * 显示悬浮球
     */
    public void show() {
        if (!IS_SHOW.get()) {// 判断悬浮球是否显示
            layoutParams.x = 0;// 一开始显示时是这样，x，y为0
            layoutParams.y = 0;
            imageView.setImageResource(defaultResourceId);
            windowManager.addView(imageView, layoutParams);
            IS_SHOW.set(true);
            startHide();
        }
    }

    /**
     * 隐藏悬浮球
     */
    public void hide() {
        if (IS_SHOW.get()) {
            // release runs before removeView so no snap, slide or countdown callback keeps working
            // on the detached view.
            release();
            windowManager.removeView(imageView);
            IS_SHOW.set(false);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isAnimating)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press cancels a pending auto-hide or a running snap and restores the full
                // icon, opacity and translation left by hideEdge.
                release();
                // These run after release because cancelling hideAnimator fires its end listener,
                // which would set the edge image and half opacity.
                imageView.setImageResource(defaultResourceId);
                imageView.setAlpha(1f);
                downX = event.getRawX();// 按下时的屏幕坐标
                downY = event.getRawY();
                positionX = layoutParams.x;
                positionY = layoutParams.y;
                imageView.setTranslationX(0);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event.getRawX(), event.getRawY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                positionX = layoutParams.x;
                positionY = layoutParams.y;
                handleUp(event.getRawX(), event.getRawY());
                break;
        }
        // Every event is consumed, so the view's own click detection never runs; clicks reach
        // onClick only through performClick in handleUp.
        return true;
    }

    private void handleMove(float rawX, float rawY) {
        // Example: pressed at raw x 300 with the window at 100, the finger now at 380 gives x 180;
        // on a 1080px screen with a 150px ball, x is held between 0 and 930.
        float x = rawX - downX;// row坐标 - down时坐标
        float y = rawY - downY;
        layoutParams.x = (int) (positionX + x);
        layoutParams.y = (int) (positionY + y);
        if (layoutParams.x < 0) {
            layoutParams.x = 0;
        } else if (layoutParams.x > screenWidth - layoutParams.width) {
            layoutParams.x = screenWidth - layoutParams.width;
        }

        if (layoutParams.y < 0) {
            layoutParams.y = 0;
        } else if (layoutParams.y > screenHeight - layoutParams.height) {
            layoutParams.y = screenHeight - layoutParams.height;
        }
        updateView();
    }

    private void handleUp(float rawX, float rawY) {
        // Example: with a slop of 24, a release 10px right and 5px down counts as a tap; the edge
        // snap below still runs after the click.
        if (Math.abs(rawX - downX) < defaultSlop && Math.abs(rawY - downY) < defaultSlop) {// 移动距离短于默认移动防抖值，算做点击事件
            imageView.performClick();
        }
        int x = screenWidth >>> 1;// 屏幕中线，决定最终贴到左边还是右边
        // The ball's left edge is compared, not its centre: on a 1080px screen with a 150px ball,
        // x 541 snaps to 930 and x 540 snaps to 0.
        x = layoutParams.x > x ? screenWidth - layoutParams.width : 0;
        // One animator is built lazily and reused; later releases only reset its start and end
        // values, so its listeners are attached once.
        if (animator == null) {
            animator = ValueAnimator.ofInt(layoutParams.x, x);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    layoutParams.x = (Integer) animation.getAnimatedValue();
                    updateView();
                }

            });
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    // This listener also runs when the snap is cancelled, which is why release
                    // cancels the countdown after the animator.
                    startHide();
                }

            });
            animator.setDuration(STEP_TIME);
        } else {
            animator.setIntValues(layoutParams.x, x);
        }
        animator.start();
    }

    /**
     * 倒计时后贴边
     */
    private void startHide() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(2000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    int offsetX = layoutParams.width >>> 1;
                    if (layoutParams.x == 0) {
                        // At the left edge (x == 0) the ball moves left, for example -75 for a
                        // 150px ball; anywhere else it moves right.
                        offsetX = -offsetX;// 负数
                    }
                    hideEdge(offsetX);
                }

            };
        }
        countDownTimer.start();
    }

    /**
     * 隐藏图标
     *
     * @param offsetX
     */
    private void hideEdge(final int offsetX) {
        // translationX moves the image inside its window while layoutParams.x stays at the edge,
        // so the x == 0 test in startHide holds on the next run; the field keeps the latest
        // animator for release.
        hideAnimator = ObjectAnimator.ofFloat(imageView, "translationX", 0F, offsetX);
        hideAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // A negative offset means the left edge, so the left-facing edge image is used;
                // otherwise the right one.
                imageView.setImageResource(offsetX < 0 ? leftResourceId : rightResourceId);
                imageView.setAlpha(0.5f);
            }

        });
        hideAnimator.setDuration(100);
        hideAnimator.start();

    }

    /**
     * 取消正在执行的动画和倒计时
     */
    private void release() {
        if (animator != null) {
            animator.cancel();
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        // Cancelled last: cancelling the snap animator above runs its end listener, which restarts
        // this countdown through startHide.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        isAnimating = true;
        v.setClickable(false);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 720, 0);
        objectAnimator.setDuration(450);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                v.setClickable(true);
                // The ball stays in the window but is invisible while the dialog is open; dismiss
                // shows it again, and removes the window through hide when DKM.SDK_LOGOUT_FLAG is
                // set.
                v.setVisibility(View.GONE);
                DkmFloatRootDialog dialog = new DkmFloatRootDialog(mContext);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        v.setVisibility(View.VISIBLE);
                        if (DKM.SDK_LOGOUT_FLAG) {
                            FloatView.this.hide();
                        }
                    }
                });
                dialog.show();
            }

        });
        objectAnimator.start();
    }

    /**
     * 内存回收
     */
    public void onDestroy() {
        // hide runs first because removeView still needs imageView.
        hide();
        imageView = null;
    }

}
