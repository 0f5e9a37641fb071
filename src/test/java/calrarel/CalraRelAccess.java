package calrarel;

/** Lets tests in other packages read and reset the tags CalraRel has recorded. */
public final class CalraRelAccess {
    public static boolean loaded(String tag) {
        return CalraRel.loaded.contains(tag);
    }

    public static void forget(String tag) {
        // Forgetting a tag lets a test see it being reported again.
        CalraRel.loaded.removeElement(tag);
    }
}
