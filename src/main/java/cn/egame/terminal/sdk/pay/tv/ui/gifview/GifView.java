package cn.egame.terminal.sdk.pay.tv.ui.gifview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows an animated GIF: a FrameQueue decodes the data and, from its first frame on, a
 * GifFrameThread shows the frames in turn, each for its own delay.
 */
public class GifView extends View implements GifParseListener {
    FrameQueue gifDecoder = null;
    /**
     * Written on the main thread by onDetachedFromWindow and read by another thread, so volatile
     * makes the stop visible there.
     */
    volatile boolean isRunning = false;
    boolean isPaused = false;
    Bitmap currentImage = null;
    /**
     * Bound to the main looper so a background thread can request a redraw; invalidate runs on the
     * UI thread.
     */
    Handler redrawHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            invalidate();
        }
    };

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Decodes the GIF data on a background thread and shows it once its frames come. */
    public void setGifImage(byte[] gif) {
        gifDecoder = new FrameQueue(gif, this);
        gifDecoder.start();
    }

    @Override
    public void parseOk(boolean parseStatus, int frameIndex) {
        // The frame thread starts once, on the first frame. Later counts and the end signal (-1)
        // start nothing, and a failed parse shows nothing.
        if (parseStatus && frameIndex == 1) {
            isRunning = true;
            new GifFrameThread(this).start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentImage != null) {
            canvas.drawBitmap(currentImage, 0, 0, null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isRunning = false;
    }
}
