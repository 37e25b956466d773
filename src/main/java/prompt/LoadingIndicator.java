package prompt;

/**
 * A loading indicator looked up through ServiceLocator: show before the work, hide when it ends.
 */
public interface LoadingIndicator {
    void show();

    void hide();
}
