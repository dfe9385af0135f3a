/*
 * Exposes a described Java class, its member entries and a parent descriptor.
 */
package app.descriptor;

import app.core.model.Member;

public interface TypeDescriptor {
    Class<?> getType();
    Member[] getEntries();
    TypeDescriptor getParent();
}
