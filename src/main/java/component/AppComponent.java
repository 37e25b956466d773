package component;

/**
 * Created by the Application once its full startup has run; it stays null when the startup was
 * skipped (another process, or a restart right after a crash).
 */
public class AppComponent {
}
