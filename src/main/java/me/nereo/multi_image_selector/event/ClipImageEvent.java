package me.nereo.multi_image_selector.event;

/**
 * Posted on the EventBus when PhotoClipActivity has written the clipped image to a file.
 */
public class ClipImageEvent {
    private final String path;
    private final String url;
    private final long progress;

    public ClipImageEvent(String path, String url, long progress) {
        this.path = path;
        this.url = url;
        this.progress = progress;
    }

    public String getPath() {
        return path;
    }
}
