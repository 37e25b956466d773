package app.res;

/**
 * Settings of the FaceUnity AI trackers. faceCount is how many faces the face processor tracks at
 * once; above 1 the renderer also watches the face confidence and small faces are detected.
 */
public final class AiConfig {
    public static int faceCount = 4;

    private AiConfig() {
    }
}
