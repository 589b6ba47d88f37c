/*
 * A RelativeLayout that stretches a header image when the user pulls down while its ScrollView
 * child is scrolled to the top, then springs it back. onInterceptTouchEvent takes over downward
 * drags when the ScrollView's scrollY is 0; onTouchEvent turns finger movement into a scale
 * factor, resizes the header through its layout params and shifts the ScrollView down by the extra
 * height. On up or cancel, endScraling starts ScalingRunnalable, which reposts itself each frame,
 * shrinking the header toward its original size over 150 ms. Child 0 must be the ImageView and
 * child 2 the ScrollView.
 */
package com.pelvolin.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.pelvolin.util.Utils;
import com.nineoldandroids.view.ViewHelper;

public class OverLayout extends RelativeLayout {

    /**
     * 回弹动画
     */
    private ScalingRunnalable mScalingRunnalable;
    /**
     * 首先获得屏幕的宽度和高度
     */
    private int mScreenHeight;

    private int mScreenWidth;
    /**
     * 最终需要返回的头部的高度和宽度
     */
    private int mHeaderHeight;
    private int mHeaderWidth;

    /**
     * Pointer id whose y drives the stretch; -1 (INVALID_POINTER_ID) after reset.
     */
    int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * 上一次触摸的位置的y坐标
     */
    float mLastMotionY = -1;
    /**
     * 上一次的缩放比
     */
    float mLastScale = -1;
    /**
     * 最大的缩放比
     */
    float mMaxScale = -1;
    /**
     * y of the last ACTION_DOWN; interception compares move positions against it.
     */
    private float downY;
    private ScrollView view;
    private ImageView mHeaderImage;
    private float scrollviewX, scrollviewY;
    /**
     * Extra header height in px, applied as the ScrollView's translationY so it stays just below
     * the header.
     */
    private float deleteY;
    private float nowY;
    /**
     * True between gestures. After interception onTouchEvent receives a MOVE with no DOWN, so the
     * MOVE branch uses this flag to do the DOWN setup itself.
     */
    boolean noDown = true;

    public OverLayout(Context context) {
        super(context);
    }

    public OverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Quintic ease-out 1 + (t - 1)^5: 0 at t = 0, 1 at t = 1, and already 0.96875 at t = 0.5, so
     * most of the shrink happens early.
     */
    private static final Interpolator sInterpolator = new Interpolator() {
        public float getInterpolation(float input) {
            float f1 = input - 1.0f;
            return 1.0f + f1 * (f1 * f1 * f1 * f1);
        }
    };


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The casts throw ClassCastException if children 0 and 2 are not an ImageView and a
        // ScrollView.
        view = (ScrollView) getChildAt(2);
        mHeaderImage = (ImageView) getChildAt(0);

        // Usually 0 here, as inflation comes before layout; ACTION_DOWN and the first MOVE read
        // the real size when this is still 0.
        mHeaderHeight = mHeaderImage.getHeight();
        mHeaderWidth = mHeaderImage.getWidth();

        mScreenHeight = Utils.getInstance().getHeight(getContext());
        mScreenWidth = Utils.getInstance().getWidth(this.getContext());

        mScalingRunnalable = new ScalingRunnalable();

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                float y = ev.getY();
                downY = y;

                break;

            case MotionEvent.ACTION_MOVE:
                float ymove = ev.getY();
                int scrollY = view.getScrollY();
                // Steals the gesture only when the ScrollView is at its top and the finger is
                // below where it went down; later events go to onTouchEvent.
                if (scrollY == 0 && ymove - downY > 0) {
                    return true;
                }
                break;

        }
        return super.onInterceptTouchEvent(ev);
    }

    class ScalingRunnalable implements Runnable {
        /**
         * 动画持续的时间
         */
        long mDuration;
        /**
         * Idle flag: startAnimation clears it; abortAnimation and the final frame in run set it.
         */
        boolean mIsFinished = true;
        float mScale;
        long mStartTime;

        /**
         * 终止动画
         */
        public void abortAnimation() {
            mIsFinished = true;
        }

        public boolean isFinished() {
            return mIsFinished;
        }

        public void run() {
            if (!mIsFinished && mScale > 1.0D)
            {
                //(当前时间) 减去 (开始时候的时间) 除以 (总的移动时间)
                float f1 = ((float) SystemClock.uptimeMillis() - mStartTime) / mDuration;
                //真实的缩放位置
                float f2 = mScale - (mScale - 1.0F) * sInterpolator.getInterpolation(f1);
                // Example: start scale 1.5, 150 ms duration, 75 ms elapsed gives f1 0.5,
                // interpolation 0.96875 and f2 = 1.5 - 0.5 * 0.96875 ≈ 1.016; once f1 passes 1, f2
                // drops below 1 and the loop stops.
                ViewGroup.LayoutParams localLayoutParams = mHeaderImage.getLayoutParams();
                //如果算出的缩放比例大于1
                if (f2 > 1.0F) {
                    Log.d("mmm", "f2>1.0");
                    //那么将ImageView的高度和宽度设置成为缩放后的值
                    //然后对该高度和宽度设置，就是缩放的过程
                    localLayoutParams.height = (mHeaderHeight);
                    localLayoutParams.height = (int) (f2 * mHeaderHeight);
                    localLayoutParams.width = (int) (f2 * mHeaderWidth);
                    // Keeps the ScrollView offset in step with the header's extra height on every
                    // frame.
                    deleteY = localLayoutParams.height - mHeaderHeight;

                    mHeaderImage.setLayoutParams(localLayoutParams);
                    ViewHelper.setTranslationY(view, deleteY);

                    Log.d("5555", "localLayoutParams.height == " + localLayoutParams.height);
                    //继续执行下一帧
                    OverLayout.this.post(this);
                    return;
                }
                //当f2小于1.0的时候，mIsFinished设置为true，然而并没有修改height
                mIsFinished = true;
            }
        }

        //第一个参数就是需要缩放的时间值
        public void startAnimation(long duration) {
            //记录开始的时候的时间
            mStartTime = SystemClock.uptimeMillis();
            // endScraling passes 150 ms; the value is the divisor for elapsed time in run.
            mDuration = duration;
            //当前的缩放比例
            mScale = ((float) mHeaderImage.getBottom() / mHeaderHeight);
            mIsFinished = false;
            //在本控件上执行该动画
            OverLayout.this.post(this);
        }
    }


    private void onSecondaryPointerUp(MotionEvent ev) {
        // On ACTION_POINTER_DOWN this index is the new finger; tracking moves to pointer 0 only
        // when that finger's id equals the tracked id.
        final int pointerIndex = ev.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            //活动手指不是第一根时，改用第一根手指的位置
            if (pointerIndex == 0) return;
            final float lastMotionY = ev.getY(0);
            if (mLastMotionY != lastMotionY) {
                mLastMotionY = lastMotionY;
            }
            mActivePointerId = ev.getPointerId(0);
        }
    }

    /**
     * 重置这些参数
     */
    private void reset() {
        // -1 marks "no position" for mLastMotionY, which the MOVE branch checks before use.
        mActivePointerId = -1;
        mLastMotionY = -1;
        mMaxScale = -1;
        mLastScale = -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Masking strips the pointer index so POINTER_DOWN and POINTER_UP match their cases.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                //说明刚开始触摸，保存触摸的位置
                float y = ev.getY();
                downY = y;
                // A new touch freezes the spring-back at its current size.
                if (!mScalingRunnalable.isFinished()) {
                    mScalingRunnalable.abortAnimation();
                }
                final float lastMotionY = ev.getY();
                mLastMotionY = lastMotionY;
                mActivePointerId = ev.getPointerId(0);
                Log.d("mmm", "ACTION_DOWN mActivePointerId == " + mActivePointerId);

                //如果第一次触摸的时候，高度等于0
                if (mHeaderHeight == 0) {
                    mHeaderHeight = mHeaderImage.getHeight();

                    mHeaderWidth = mHeaderImage.getWidth();
                }


                //最大缩放比例设置为屏幕的高度除以原始的高度
                mMaxScale = (float) mScreenHeight / mHeaderHeight;

                //当前的缩放比例为imageView的长度除以原始的高度（当缩放过后）
                mLastScale = (float) mHeaderImage.getBottom() / mHeaderHeight;
                //正在开启userdown
                noDown = false;
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                Log.d("mmm", "ACTION_POINTER_DOWN mLastMotionY == " + mLastMotionY);
                onSecondaryPointerUp(ev);
                // The next MOVE measures from the tracked finger's current y.
                final int pointerIndex = ev.findPointerIndex(mActivePointerId);

                mLastMotionY = ev.getY(pointerIndex);

                break;
            }

            case MotionEvent.ACTION_MOVE: {

                // Reached when ACTION_DOWN never came here because the gesture was taken over
                // mid-move.
                if (noDown) {


                    noDown = false;
                    if (!mScalingRunnalable.isFinished()) {
                        mScalingRunnalable.abortAnimation();
                    }

                    mActivePointerId = ev.getPointerId(0);
                    Log.d("mmm", "ACTION_MOVE mActivePointerId == " + mActivePointerId);


                    //如果第一次触摸的时候，高度等于0
                    if (mHeaderHeight == 0) {
                        mHeaderHeight = mHeaderImage.getHeight();

                        mHeaderWidth = mHeaderImage.getWidth();
                    }
                    float offsetY = 0;
                    if (offsetY == 0) {
                        offsetY = mLastMotionY;
                    }
                    // Starts from the current y, so the first move adds no stretch.
                    final float lastMotionY = ev.getY();
                    mLastMotionY = lastMotionY;

                    //最大缩放比例设置为屏幕的高度除以原始的高度
                    mMaxScale = (float) mScreenHeight / mHeaderHeight;

                    //当前的缩放比例为imageView的长度除以原始的高度（当缩放过后）
                    mLastScale = (float) mHeaderImage.getBottom() / mHeaderHeight;
                }


                final int pointerIndex = ev.findPointerIndex(mActivePointerId);


                //当前触摸的位置为从该view的左上角开始计算的
                if (pointerIndex == -1) {
                    break;

                }


                Log.d("mmm", "mLastMotionY == " + mLastMotionY);
                if (mLastMotionY == -1) {
                    //如果刚开始按下的时候没有保存触摸的原始的位置，再一次赋值
                    mLastMotionY = ev.getY(pointerIndex);
                }

                //头部底部不低于原始高度时进行缩放
                if (mHeaderImage.getBottom() >= mHeaderHeight) {


                    final ViewGroup.LayoutParams layoutParams = mHeaderImage.getLayoutParams();
                    // Half the finger movement is added to the scale as damping. With height 300,
                    // bottom 300, mLastScale 1 and a 60 px drag: ((60 + 300) / 300 - 1) / 2 + 1 =
                    // 1.1, so the header becomes 330 px. mLastMotionY is the previous event's y,
                    // so each MOVE adds only its own step.
                    final float scale = ((ev.getY(pointerIndex) - mLastMotionY + mHeaderImage.getBottom())
                            / (float) mHeaderHeight - mLastScale) / 2.0f + mLastScale;


                    // Dragging up while at original size pins the header at its original height
                    // and lets the parent class handle the event.
                    if (mLastScale <= 1.0 && scale < mLastScale) {
                        //当滑动距离不足矫正的距离时，禁止继续滑动


                        layoutParams.height = (mHeaderHeight);
                        mHeaderImage.setLayoutParams(layoutParams);

                        return super.onTouchEvent(ev);

                    }

                    // Clamps the scale to the range 1 to mMaxScale.
                    mLastScale = Math.min(
                            Math.max(scale, 1.0f), mMaxScale);
                    layoutParams.height = (int) (mHeaderHeight * mLastScale);

                    layoutParams.width = (int) (mHeaderWidth * mLastScale);

                    // Only sizes below the screen height are applied, but the ScrollView offset
                    // still follows the computed height.
                    if (layoutParams.height < this.mScreenHeight) {

                        mHeaderImage.setLayoutParams(layoutParams);



                    }

                    //记录下这一次动作的位置
                    if (mLastMotionY != ev.getY(pointerIndex)) {
                        mLastMotionY = ev.getY(pointerIndex);
                    }

                    deleteY = layoutParams.height - mHeaderHeight;

                    ViewHelper.setTranslationY(view, deleteY);

                    // Consumes the event so the parent class does not process this stretch move.
                    return true;
                } else {
                    //只记录这一次动作的位置
                    if (mLastMotionY != ev.getY(pointerIndex)) {
                        mLastMotionY = ev.getY(pointerIndex);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                final int upIndex = ev.getActionIndex();
                if (ev.getPointerId(upIndex) == mActivePointerId) {
                    // When the tracked finger lifts, tracking moves to the other of the first two
                    // pointers: index 1 if index 0 lifted, else index 0.
                    final int newIndex = upIndex == 0 ? 1 : 0;
                    mLastMotionY = ev.getY(newIndex);
                    mActivePointerId = ev.getPointerId(newIndex);
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                Log.d("mmm", "ACTION_CANCEL mLastMotionY == " + mLastMotionY);
                int actionIndex = ev.getActionIndex();

                mLastMotionY = ev.getY(actionIndex);
                mActivePointerId = ev.getPointerId(actionIndex);
                // reset overwrites the values just read from the event with -1.
                reset();

                // A cancelled drag springs back just like a released one.
                endScraling();
                noDown = true;


                break;
            }

            case MotionEvent.ACTION_UP: {
                Log.d("mmm", "ACTION_UP mLastMotionY == " + mLastMotionY);

                // Lets the next gesture set itself up even if its DOWN never reaches this method.
                noDown = true;
                //当手势离开屏幕的时候，那么应该继续向上播动
                reset();
                endScraling();


                break;
            }

            default:
                break;
        }
        //当非执行上面逻辑的时候，采用父类的动作
        return super.onTouchEvent(ev);
    }

    /**
     * 结束动画
     */
    private void endScraling() {


        // This check only logs; the spring-back starts either way, and run itself skips the
        // animation when the header is not stretched.
        if (mHeaderImage.getBottom() >= mHeaderHeight) {

            Log.d("mmm", "endScraling");

        }
        // 0x96 is 150, so the spring-back lasts 150 ms.
        mScalingRunnalable.startAnimation(0x96);


    }

}
