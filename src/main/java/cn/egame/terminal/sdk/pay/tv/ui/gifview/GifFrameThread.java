package cn.egame.terminal.sdk.pay.tv.ui.gifview;

import android.os.Message;
import android.os.SystemClock;

import cn.egame.terminal.sdk.pay.tv.entrance.GifFrame;

/**
 * Animation loop that advances the shared decoder's current frame and asks the view's handler to
 * redraw, sleeping each frame's delay between steps.
 */
final class GifFrameThread extends Thread {
    private GifView gifView;

    private GifFrameThread(GifView gifView) {
        this.gifView = gifView;
    }

    /* synthetic */ GifFrameThread(GifView gifView, byte b) {
        this(gifView);
    }

    @Override
    public final void run() {
        // Without a decoder there are no frames to show, so the thread ends at once.
        if (this.gifView.gifDecoder == null) {
            return;
        }
        while (this.gifView.isRunning) {
            // Wait used while paused; the loop polls every 10 ms instead of blocking.
            long l = 10;
            if (!this.gifView.isPaused) {
                FrameQueue decoder = this.gifView.gifDecoder;
                GifFrame frame;
                // The first pass shows firstFrame without advancing, so frame one is not skipped.
                if (!decoder.started) {
                    decoder.started = true;
                    frame = decoder.firstFrame;
                } else {
                    // With status 0 the last frame stays on screen instead of looping.
                    if (decoder.status == 0) {
                        // status 0: advance only while a next frame exists
                        if (decoder.shownFrame.parent != null) {
                            decoder.shownFrame = decoder.shownFrame.parent;
                        }
                    } else {
                        // otherwise wrap around to the first frame after the last one
                        decoder.shownFrame = decoder.shownFrame.parent;
                        if (decoder.shownFrame == null) {
                            decoder.shownFrame = decoder.firstFrame;
                        }
                    }
                    frame = decoder.shownFrame;
                }
                // The image is published before the redraw message so the handler draws this
                // frame.
                this.gifView.currentImage = frame.bitmap;
                // The frame's own delay sets how long it stays up before the next advance.
                l = frame.index;
                if (this.gifView.redrawHandler != null) {
                    Message obtainMessage = this.gifView.redrawHandler.obtainMessage();
                    this.gifView.redrawHandler.sendMessage(obtainMessage);
                } else {
                    // Once the handler is gone nothing can draw, so the thread stops instead of
                    // spinning.
                    return;
                }
            }
            SystemClock.sleep(l);
        }
    }
}
