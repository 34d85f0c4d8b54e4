package cn.egame.terminal.sdk.pay.tv.ui.gifview;

/**
 * Told by FrameQueue how parsing goes.
 */
public interface GifParseListener {

    /**
     * @param parseStatus false when the data can't be parsed as a GIF
     * @param frameIndex the number of frames parsed so far, or -1 once parsing has ended
     */
    void parseOk(boolean parseStatus, int frameIndex);
}
