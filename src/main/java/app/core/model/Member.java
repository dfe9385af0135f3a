package app.core.model;

/**
 * One member entry of a described type, as listed by TypeDescriptor.getEntries().
 */
public interface Member {
}
