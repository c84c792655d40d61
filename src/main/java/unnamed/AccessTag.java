/*
 * Has no instances; with its constructor private, null is the only value a parameter of this type
 * can get.
 */
package unnamed;

/**
 * Marks the public constructors that the service uses; callers pass null.
 */
public final class AccessTag {
    private AccessTag() {
    }
}
