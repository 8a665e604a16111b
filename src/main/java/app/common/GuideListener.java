package app.common;

/**
 * Told when a guide overlay is shown and when it is removed (dismissed by code or cancelled by a
 * tap outside its highlights).
 */
public interface GuideListener {
    void onShowed(GuideController controller);

    void onRemoved(GuideController controller);
}
