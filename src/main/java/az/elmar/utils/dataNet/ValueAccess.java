package az.elmar.utils.dataNet;

/**
 * A value read by drawer name (the current animation of the item that draws it) and id.
 */
public interface ValueAccess<T> {

    T getValue(String drawerName, String... id);

    void setValue(T value, String... id);
}
