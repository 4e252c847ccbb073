// Replacement for the floating-view library, which no registry serves here: shows one view in
// an overlay window that the finger drags. A touch that doesn't move stays the view's own click
// and long-click. While dragging, a trash target shows at the bottom of the screen, with its
// action icon while the finger is over it; a drop there removes the view and calls
// TouchListener.restartAsForeground(), a drop elsewhere settles at the nearest side edge.
package floatingview.lib.overlay.drag.core;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

public class FloatingViewController implements View.OnTouchListener {
    private final Context context;
    private final TouchListener listener;
    private final WindowManager windowManager;
    private final int touchSlop;
    private final int trashSize;
    private int trashIcon;
    private int trashActionIcon;
    private View view;
    private ViewConfig config;
    private ImageView trash;
    private float downX, downY;
    private int startX, startY;
    private boolean dragging;
    private boolean overTrash;

    public FloatingViewController(Context context, TouchListener listener) {
        this.context = context;
        this.listener = listener;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.trashSize = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    public void setTrashIcon(int resId) {
        this.trashIcon = resId;
    }

    public void setTrashActionIcon(int resId) {
        this.trashActionIcon = resId;
    }

    private static WindowManager.LayoutParams overlayParams(int gravity) {
        int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        return params;
    }

    public void attach(View view, ViewConfig config) {
        this.view = view;
        this.config = config;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        trash = new ImageView(context);
        trash.setImageResource(trashIcon);
        trash.setVisibility(View.GONE);
        WindowManager.LayoutParams trashParams = overlayParams(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        trashParams.width = trashSize;
        trashParams.height = trashSize;
        trashParams.y = trashSize / 2;
        windowManager.addView(trash, trashParams);
        WindowManager.LayoutParams params = overlayParams(Gravity.TOP | Gravity.LEFT);
        params.x = config.edgeMargin;
        params.y = dm.heightPixels / 2;
        view.setOnTouchListener(this);
        windowManager.addView(view, params);
    }

    // 1 shows the view with its current layout params, 2 hides it.
    public void setMode(int mode) {
        if (view == null || view.getParent() == null) {
            return;
        }
        if (mode == 1) {
            view.setVisibility(View.VISIBLE);
            windowManager.updateViewLayout(view, view.getLayoutParams());
        } else if (mode == 2) {
            view.setVisibility(View.GONE);
        }
    }

    public void destroy() {
        if (view != null && view.getParent() != null) {
            windowManager.removeViewImmediate(view);
        }
        if (trash != null && trash.getParent() != null) {
            windowManager.removeViewImmediate(trash);
        }
        view = null;
        trash = null;
    }

    private boolean isOverTrash(float rawX, float rawY) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float left = (dm.widthPixels - trashSize) / 2f;
        float top = dm.heightPixels - trashSize * 3 / 2f;
        return rawX >= left && rawX <= left + trashSize && rawY >= top && rawY <= top + trashSize;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) v.getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = params.x;
                startY = params.y;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (!dragging && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    return false;
                }
                if (!dragging) {
                    dragging = true;
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    v.onTouchEvent(cancel);
                    cancel.recycle();
                    trash.setVisibility(View.VISIBLE);
                }
                params.x = startX + (int) dx;
                params.y = startY + (int) dy;
                windowManager.updateViewLayout(v, params);
                boolean over = isOverTrash(event.getRawX(), event.getRawY());
                if (over != overTrash) {
                    overTrash = over;
                    trash.setImageResource(overTrash ? trashActionIcon : trashIcon);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                trash.setVisibility(View.GONE);
                if (overTrash) {
                    overTrash = false;
                    destroy();
                    listener.restartAsForeground();
                } else {
                    settleAtEdge(v, params);
                }
                return true;
            default:
                return dragging;
        }
    }

    private void settleAtEdge(final View v, final WindowManager.LayoutParams params) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int target = params.x + v.getWidth() / 2 < width / 2 ? config.edgeMargin
                : width - v.getWidth() - config.edgeMargin;
        ValueAnimator animator = ValueAnimator.ofInt(params.x, target);
        animator.setDuration(config.animationDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (v.getParent() != null) {
                    params.x = (Integer) animation.getAnimatedValue();
                    windowManager.updateViewLayout(v, params);
                }
            }
        });
        animator.start();
    }
}
