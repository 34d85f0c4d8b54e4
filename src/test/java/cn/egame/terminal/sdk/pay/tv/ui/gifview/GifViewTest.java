/*
 * Robolectric tests of the GIF view and its decoder, built on a small GIF written byte by byte.
 * One test steps the view's animation thread one frame at a time through a blocking redraw
 * handler. It checks the frame order, the delays, that the last frame repeats while parsing still
 * counts as unfinished, and that the thread ends once the view is detached. The other tests check
 * that non-GIF data reports one failed parse and leaves the view stopped, and that FrameQueue
 * handles interlacing, transparency and the disposal methods.
 */
package cn.egame.terminal.sdk.pay.tv.ui.gifview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import cn.egame.terminal.sdk.pay.tv.entrance.GifFrame;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GifViewTest {

    private static final int RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff, BLACK = 0xff000000;

    /**
     * A 2x8 GIF (background blue) of four frames, 10, 20, 30 and 40 ms: red over green, interlaced,
     * kept; a transparent left column and a green right one, restored to the background; a black
     * dot at (0,0), restored to the previous frame; a black dot at (1,7).
     */
    static byte[] gif() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, 'G', 'I', 'F', '8', '9', 'a', 2, 0, 8, 0, 0x81, 2, 0, 255, 0, 0, 0, 255, 0, 0, 0, 255, 0, 0, 0);
        frame(out, 1, 1, -1, true, 0, 0, 2, 8, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 0, 0, 1, 1, 1, 1);
        frame(out, 2, 2, 3, false, 0, 0, 2, 8, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1);
        frame(out, 3, 3, -1, false, 0, 0, 1, 1, 3);
        frame(out, 4, 1, -1, false, 1, 7, 1, 1, 3);
        out.write(0x3b);
        return out.toByteArray();
    }

    /** A graphic control extension and an image whose LZW data puts a clear code before each pixel. */
    private static void frame(ByteArrayOutputStream out, int delay, int disposal, int transparent,
            boolean interlaced, int left, int top, int width, int height, int... pixels) {
        // Writes a graphic control extension, whose packed byte holds the disposal method above
        // the transparency flag and whose delay is in hundredths of a second. Then writes an image
        // descriptor with the interlace flag and an LZW minimum code size of 2. A negative
        // transparent index means no transparency and is written as index 0 with the flag clear.
        write(out, 0x21, 0xf9, 4, disposal << 2 | (transparent < 0 ? 0 : 1), delay, 0, Math.max(transparent, 0), 0,
                0x2c, left, 0, top, 0, width, 0, height, 0, interlaced ? 0x40 : 0, 2);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // Codes are packed least significant bit first. With minimum code size 2, the clear code
        // is 4, the end code 5, and codes are 3 bits wide after a clear. Each pixel is therefore
        // written as 4 | pixel << 3, six bits with the clear code in the low three; pixel 1 gives
        // 4 | 8 = 12. The pass after the last pixel adds the 3-bit end code.
        int bits = 0, count = 0;
        for (int i = 0; i <= pixels.length; i++) {
            bits |= (i < pixels.length ? 4 | pixels[i] << 3 : 5) << count;
            // Emits every full byte and shifts it out; count keeps the number of bits still
            // waiting in bits.
            for (count += i < pixels.length ? 6 : 3; count >= 8; count -= 8, bits >>>= 8) {
                data.write(bits);
            }
        }
        // Flushes the last partial byte. Sixteen pixels take 16 * 6 + 3 = 99 bits, that is 12 full
        // bytes plus 3 bits, so 13 bytes in all.
        data.write(bits);
        // The data goes in a single sub-block with one length byte, then the zero terminator, so
        // it must stay at most 255 bytes; this scheme reaches that limit at about 340 pixels.
        out.write(data.size());
        out.write(data.toByteArray(), 0, data.size());
        out.write(0);
    }

    private static void write(ByteArrayOutputStream out, int... bytes) {
        for (int b : bytes) {
            out.write(b);
        }
    }

    @Test
    public void showsFramesInTurnWithTheirDelays() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final GifView view = new GifView(activity);
        activity.setContentView(view);
        final Handler redraw = view.redrawHandler;
        final List<GifFrame> shown = new ArrayList<>();
        final List<Long> times = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();
        final Semaphore steps = new Semaphore(0);
        // Replaces the redraw handler before the image is set, so each frame the animation thread
        // shows is recorded with its scheduled time and thread. The thread then blocks until the
        // test releases a permit, which lets the test advance exactly one frame per permit.
        view.redrawHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                synchronized (shown) {
                    // When a redraw is scheduled, the view's current image must already be the
                    // bitmap of the frame the decoder marks as shown.
                    assertSame(view.gifDecoder.shownFrame.bitmap, view.currentImage);
                    shown.add(view.gifDecoder.shownFrame);
                    times.add(uptimeMillis);
                    threads.add(Thread.currentThread());
                }
                // A frame is recorded before the wait, so n permits yield n + 1 recorded frames;
                // four give five.
                steps.acquireUninterruptibly();
                return redraw.sendMessageAtTime(msg, uptimeMillis);
            }
        };
        view.setGifImage(gif());
        // Waits for parsing to finish, so all four frames are linked from firstFrame.
        view.gifDecoder.join(5000);
        GifFrame f1 = view.gifDecoder.firstFrame, f2 = f1.next, f3 = f2.next, f4 = f3.next;
        steps.release(4);
        awaitShown(shown, 5);
        assertEquals(Arrays.asList(f1, f2, f3, f4, f1), shown);
        for (int i = 1; i < 5; i++) {
            // Consecutive scheduled times differ by the shown frame's delay: 1 to 4 hundredths of
            // a second give 10, 20, 30 and 40 ms.
            assertEquals(10 * i, times.get(i) - times.get(i - 1));
        }
        view.gifDecoder.status = 0; // as while parsing: the last frame stays
        steps.release(4);
        awaitShown(shown, 9);
        // While parsing counts as unfinished the animation does not wrap to the first frame, so
        // after the fourth frame it shows the fourth again.
        assertEquals(Arrays.asList(f2, f3, f4, f4), shown.subList(5, 9));

        shadowOf(view).clearWasInvalidated();
        // Running the main looper delivers the queued redraws, which invalidate the view.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(view).wasInvalidated());
        ((ViewGroup) view.getParent()).removeView(view);
        // After the view is detached, ample permits let the thread finish its pending step, and it
        // must then end.
        steps.release(100);
        threads.get(0).join(5000);
        assertFalse(threads.get(0).isAlive());
    }

    private static void awaitShown(List<GifFrame> shown, int count) throws InterruptedException {
        for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5); System.nanoTime() < end; Thread.sleep(5)) {
            synchronized (shown) {
                if (shown.size() >= count) {
                    return;
                }
            }
        }
        fail("shown " + shown.size() + " frames, not " + count);
    }

    @Test
    public void refusesDataThatIsNotAGif() throws Exception {
        final List<Boolean> results = new ArrayList<>();
        // Records each parse result the decoder reports and keeps the view's own handling of it.
        GifView view = new GifView(RuntimeEnvironment.getApplication()) {
            @Override
            public void parseOk(boolean parseStatus, int frameIndex) {
                results.add(parseStatus);
                super.parseOk(parseStatus, frameIndex);
            }
        };
        view.setGifImage("PNG, not a GIF".getBytes("UTF-8"));
        view.gifDecoder.join(5000);
        // Data without a GIF header gives exactly one failed result, and the view does not start
        // animating.
        assertEquals(Arrays.asList(false), results);
        assertFalse(view.isRunning);
    }

    @Test
    public void decodesInterlaceTransparencyAndDisposal() {
        // Runs the queue on the test thread with a listener that ignores results, so every frame
        // is decoded when run returns.
        FrameQueue queue = new FrameQueue(gif(), (ok, index) -> { });
        queue.run();
        assertEquals(4, queue.getFrameCount());
        Bitmap interlaced = queue.firstFrame.bitmap, transparent = queue.firstFrame.next.bitmap;
        Bitmap background = queue.firstFrame.next.next.bitmap, previous = queue.firstFrame.next.next.next.bitmap;
        // Interlaced rows arrive in the order 0, 4, 2, 6, 1, 3, 5, 7. So the second data row,
        // green, lands on row 4, and the sixth, red, lands on row 3.
        assertEquals(RED, interlaced.getPixel(1, 3));
        assertEquals(GREEN, interlaced.getPixel(0, 4));
        // The second frame's transparent left column lets the kept first frame show through in
        // red, while its right column is drawn green.
        assertEquals(RED, transparent.getPixel(0, 3));
        assertEquals(GREEN, transparent.getPixel(1, 3));
        // The second frame is restored to the background before the dot is drawn, so outside the
        // dot the canvas is blue.
        assertEquals(BLACK, background.getPixel(0, 0));
        assertEquals(BLUE, background.getPixel(1, 1));
        // Restoring to the previous frame brings back the first frame's red and green before the
        // last dot is drawn at (1,7).
        assertEquals(RED, previous.getPixel(0, 0));
        assertEquals(GREEN, previous.getPixel(1, 1));
        assertEquals(BLACK, previous.getPixel(1, 7));
    }
}
