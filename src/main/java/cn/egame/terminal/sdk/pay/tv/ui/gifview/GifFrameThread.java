/*
 * Plays a GIF animation on a background thread by walking the decoder's linked list of frames and
 * handing each frame's bitmap to the view it shares fields with. Each pass of the loop publishes
 * one frame, posts a redraw message and sleeps for that frame's delay. While the view is paused,
 * the loop polls every 10 ms instead. The thread ends when the view's running flag is cleared,
 * when there is no decoder at start, or when the redraw handler is null.
 */
package cn.egame.terminal.sdk.pay.tv.ui.gifview;

import android.os.SystemClock;

import cn.egame.terminal.sdk.pay.tv.entrance.GifFrame;

final class GifFrameThread extends Thread {
    private GifView gifView;

    GifFrameThread(GifView gifView) {
        this.gifView = gifView;
    }

    @Override
    public final void run() {
        if (this.gifView.gifDecoder == null) {
            return;
        }
        while (this.gifView.isRunning) {
            // Used only while paused, so the loop polls the running and paused flags every 10 ms
            // without advancing.
            long sleepTime = 10;
            if (!this.gifView.isPaused) {
                FrameQueue decoder = this.gifView.gifDecoder;
                GifFrame frame;
                // The first pass shows the first frame, and later passes advance from the shown
                // frame.
                if (!decoder.started) {
                    decoder.started = true;
                    frame = decoder.firstFrame;
                } else {
                    // While decoding goes on (STATUS_OK) the last frame stays instead of looping.
                    if (decoder.status == FrameQueue.STATUS_OK) {
                        // advance only while a next frame exists
                        if (decoder.shownFrame.next != null) {
                            decoder.shownFrame = decoder.shownFrame.next;
                        }
                    } else {
                        // otherwise wrap around to the first frame after the last one
                        decoder.shownFrame = decoder.shownFrame.next;
                        // After the last frame, `next` is null, so playback restarts from the head
                        // of the list.
                        if (decoder.shownFrame == null) {
                            decoder.shownFrame = decoder.firstFrame;
                        }
                    }
                    frame = decoder.shownFrame;
                }
                this.gifView.currentImage = frame.bitmap;
                // The frame's delay becomes the sleep time in milliseconds before the next frame.
                sleepTime = frame.delay;
                if (this.gifView.redrawHandler != null) {
                    this.gifView.redrawHandler.sendMessage(this.gifView.redrawHandler.obtainMessage());
                } else {
                    // Without a handler the view cannot be redrawn, so the thread stops instead of
                    // animating unseen.
                    return;
                }
            }
            SystemClock.sleep(sleepTime);
        }
    }
}
